/*
 * Plain data object for one group record under CreatedGroups, filled by Firebase and shown as a
 * row in the join list.
 */
package dravelin.akshat.dhairya.com.faculty;

public class JoinGroupSelectMessage {
    /**
     * Property names match the database keys; creatorkey is the key the group queries order and
     * match on.
     */
    private String creatorkey;
    private String creatorname;
    private String groupname;
    private String createdon;
    private  String grouptype;
    private String joiningstatus;


    /**
     * Needed by Firebase to create the object before setting its fields.
     */
    public JoinGroupSelectMessage() {
    }

    public JoinGroupSelectMessage(String creatorkey, String creatorname, String groupname, String createdon, String grouptype,String joiningstatus){
        this.creatorkey=creatorkey;
        this.creatorname=creatorname;
        this.groupname=groupname;
        this.createdon=createdon;
        this.grouptype=grouptype;
        this.joiningstatus=joiningstatus;
    }

    public String getCreatorkey() {
        return creatorkey;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getCreatedon() {
        return createdon;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public String getJoiningstatus() {return joiningstatus;}

}
