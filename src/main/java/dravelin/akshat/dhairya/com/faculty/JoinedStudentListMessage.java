/*
 * Plain data object for one join record under joinedgroups, as read by the joined-student list.
 */
package dravelin.akshat.dhairya.com.faculty;

public class JoinedStudentListMessage {
    /**
     * Property names match the keys the join adapter writes, such as joinedbykey for the joinee's
     * key and groupkey for the group's push key.
     */
    private String joinedbykey;
    private String groupkey;
    private String groupname;
    private String joinedon;
    private  String joineecontact;
    private String joineeemail;
    private String joineename;
    private String creatorname;
    private String creatorkey;
    /**
     * The join adapter writes the text Joined here.
     */
    private String status;


    /**
     * Required by Firebase to create the object before filling its properties.
     */
    public JoinedStudentListMessage() {
    }

    /**
     * Takes ten values in the order of the field declarations.
     */
    public JoinedStudentListMessage(String joinedbykey, String groupkey, String groupname, String joinedon, String joineecontact,
                           String joineeemail,String joineename,String creatorname, String creatorkey, String status){
        this.joinedbykey=joinedbykey;
        this.groupkey=groupkey;
        this.groupname=groupname;
        this.joinedon=joinedon;
        this.joineecontact=joineecontact;
        this.joineeemail=joineeemail;
        this.joineename=joineename;
        this.creatorname=creatorname;
        this.creatorkey=creatorkey;
        this.status=status;
    }

    public String getJoinedbykey() {
        return joinedbykey;
    }

    public String getGroupkey() {
        return groupkey;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getJoinedon() {
        return joinedon;
    }

    public String getJoineecontact() {
        return joineecontact;
    }

    public String getJoineeemail() {
        return joineeemail;
    }

    public String getJoineename() {
        return joineename;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getCreatorkey() {
        return creatorkey;
    }

    public String getStatus(){return status;}

}
