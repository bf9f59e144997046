/*
 * Holds the fields of a teacher-side join record: the ordinary join fields plus the two combined
 * keys and attendance, with markasdropped beside them. Only attendance and markasdropped have
 * setters, so they are the only fields that can change after the object is built.
 */
package dravelin.akshat.dhairya.com.faculty;

/**
 * Package-private, so only classes in this package can refer to it by name.
 */
class JoinedStudentListMessageNew {
    private String joinedbykey;
    private String groupkey;
    private String groupname;
    private String joinedon;
    private  String joineecontact;
    private String joineeemail;
    private String joineename;
    private String creatorname;
    private String creatorkey;
    private String status;
    /**
     * Group key, joinee key and join time joined with no separator, as the join adapter builds it.
     */
    private String groupkeyjoineekeyjoinedon;
    /**
     * Group key followed by joinee key; equal values mean the same joinee in the same group.
     */
    private String groupkeyjoineekey;
    /**
     * The join adapter writes P here.
     */
    private String attendance;
    /**
     * The join adapter does not write this key, so a record it wrote leaves this field null when
     * read.
     */
    private String markasdropped;


    /**
     * Needed by Firebase to create the object before filling it.
     */
    public JoinedStudentListMessageNew() {
    }

    /**
     * Fourteen values, in the order of the field declarations.
     */
    public JoinedStudentListMessageNew(String joinedbykey, String groupkey, String groupname, String joinedon, String joineecontact,
                                       String joineeemail, String joineename, String creatorname, String creatorkey, String status,
                                       String groupkeyjoineekeyjoinedon, String groupkeyjoineekey, String attendance, String markasdropped){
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
        this.groupkeyjoineekeyjoinedon=groupkeyjoineekeyjoinedon;
        this.groupkeyjoineekey=groupkeyjoineekey;
        this.attendance=attendance;
        this.markasdropped=markasdropped;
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

    public String getGroupkeyjoineekeyjoinedon() {
        return groupkeyjoineekeyjoinedon;
    }

    public String getGroupkeyjoineekey() {
        return groupkeyjoineekey;
    }

    public String getAttendance() {
        return attendance;
    }
    /**
     * Lets attendance change on the object, e.g. before the object is written back.
     */
    public void setAttendance(String attendance) {this.attendance=attendance;}


    public String getMarkasdropped() {
        return markasdropped;
    }

    /**
     * Lets the dropped marker change on the object, as setAttendance does for attendance.
     */
    public void setMarkasdropped(String markasdropped) {this.markasdropped=markasdropped;}
}
