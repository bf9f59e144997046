/*
 * Screen where a faculty member creates a class or batch group in Firebase Realtime Database. On a
 * button click it trims the typed name. If the name is non-empty, it stamps the current time and
 * reads the faculty name and key from the MyPrefsFile preferences. It then writes one new node
 * under CreatedGroups with those values, type public and joining status Open. Finally it clears
 * the field, shows a toast and opens MainActivity. An empty name only shows a prompt.
 */
package dravelin.akshat.dhairya.com.faculty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CreateGroup extends AppCompatActivity {

    private EditText EnterNewGroupName;
    private Button CreateNewGroupbtn;
    private StorageReference storageRefrence = null;
    DatabaseReference databaseReference;
    /**
     * The faculty name and key are read from this preferences file, so it must be the same file
     * they were saved to.
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        EnterNewGroupName=(EditText)findViewById(R.id.ETnameofgrouptobecreated);
        CreateNewGroupbtn=(Button)findViewById(R.id.btnCreateGroup);

        storageRefrence = FirebaseStorage.getInstance().getReference();
        databaseReference = FirebaseDatabase.getInstance().getReference();


        CreateNewGroupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String NameofGrpToBeCreated=""+EnterNewGroupName.getText().toString().trim();
                // Whitespace-only input trims to an empty string and takes the else branch.
                if (!TextUtils.isEmpty(NameofGrpToBeCreated) && NameofGrpToBeCreated!=null){
                    Date date = new Date();
                    // Uses a 12-hour clock with an AM/PM marker, and the weekday and month names
                    // come from the device's default locale. The result is stored as text, so
                    // group nodes do not sort by creation time on this field.
                    SimpleDateFormat sdf = new SimpleDateFormat("E,dd-MMM-yyyy,hh:mm:ss a");
                    String strDate = sdf.format(date);

                    // If no name or key was ever stored, the literal "not found" is written into
                    // the group.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    String FacultyName = settings.getString("name", "not found");
                    String FacultyKey = settings.getString("key", "not found");

                    //Saved in Created Groups
                    DatabaseReference myRef = databaseReference.child("CreatedGroups").push();
                    // The parent node comes from push(), so every click makes a new group, even
                    // when the name repeats. The fields are written together, so listeners see
                    // the whole node.
                    Map<String, Object> group = new HashMap<>();
                    group.put("creatorkey", FacultyKey);
                    group.put("creatorname", FacultyName);
                    group.put("groupname", NameofGrpToBeCreated);
                    group.put("createdon", strDate);
                    group.put("grouptype", "public");
                    group.put("joiningstatus", "Open");
                    // setValue starts the write asynchronously, and its Task result is not
                    // observed here.
                    myRef.setValue(group);




                    EnterNewGroupName.setText(null);
                    Toast.makeText(CreateGroup.this, "Class/Batch "+NameofGrpToBeCreated+", Created Successfully", Toast.LENGTH_SHORT).show();
                    // This activity is not finished, so it stays on the back stack beneath the new
                    // MainActivity instance.
                    Intent Go_to_HomeScreen = new Intent(CreateGroup.this,MainActivity.class);
                    startActivity(Go_to_HomeScreen);

                }else {
                    Toast.makeText(CreateGroup.this, "Enter Name of Group", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
