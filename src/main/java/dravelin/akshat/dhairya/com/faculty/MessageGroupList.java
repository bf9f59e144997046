/*
 * Holds one group's creator key and name, group name, creation text and type, with an empty
 * constructor and getters only, the form Firebase's object mapping requires. joiningstatus is not
 * set by either constructor, so objects built through them return null from its getter.
 */
package dravelin.akshat.dhairya.com.faculty;

public class MessageGroupList {

    private String creatorkey,creatorname,groupname,createdon,grouptype,joiningstatus;

    public MessageGroupList(){}

    public MessageGroupList(String creatorkey, String creatorname, String groupname, String createdon, String grouptype) {
        this.creatorkey = creatorkey;
        this.creatorname = creatorname;
        this.groupname = groupname;
        this.createdon = createdon;
        this.grouptype = grouptype;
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

    public String getJoiningstatus() {
        return joiningstatus;
    }
}
