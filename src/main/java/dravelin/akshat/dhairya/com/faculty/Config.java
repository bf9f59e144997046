/*
 * Holds a sender mail address and its password as static constants.
 */
package dravelin.akshat.dhairya.com.faculty;

public class Config {
    public static final String EMAIL = "sender@mail.example";
    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
}
