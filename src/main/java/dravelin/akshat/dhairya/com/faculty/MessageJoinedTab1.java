/*
 * Carries one group-membership record: who joined (key, name, contact, email), which group (key,
 * name), that group's creator (name, key), the join time text and a status string. It has an empty
 * constructor for Firebase's object mapping, a full constructor, and getters only, so values
 * cannot be changed after construction.
 */
package dravelin.akshat.dhairya.com.faculty;

public class MessageJoinedTab1 {
    private String joinedbykey,groupkey,groupname,joinedon,joineecontact,joineeemail,joineename,creatorname,creatorkey,status;

    /**
     * Leaves every field null until the mapping fills them.
     */
    public MessageJoinedTab1(){};

    /**
     * All ten parameters are Strings in the same order as the field declaration, so two swapped
     * arguments still compile and end up stored in the wrong fields.
     */
    public MessageJoinedTab1(String joinedbykey, String groupkey, String groupname, String joinedon, String joineecontact, String joineeemail, String joineename, String creatorname, String creatorkey, String status) {
        this.joinedbykey = joinedbykey;
        this.groupkey = groupkey;
        this.groupname = groupname;
        this.joinedon = joinedon;
        this.joineecontact = joineecontact;
        this.joineeemail = joineeemail;
        this.joineename = joineename;
        this.creatorname = creatorname;
        this.creatorkey = creatorkey;
        this.status= status;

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

    public String getStatus() {
        return status;
    }
}
