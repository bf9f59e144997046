package dravelin.akshat.dhairya.com.faculty;

/** One entry under "chaptertaught": a chapter taught in a group on a date. */
public class ChapterTaughtMessage {

    private String date,chapter,chapterdetails;

    public ChapterTaughtMessage(){}

    public String getDate() {
        return date;
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapterdetails() {
        return chapterdetails;
    }
}
