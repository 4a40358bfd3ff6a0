/*
 * Holds a user's uid, username, email, userlogo, gender, birthday and address. There are no
 * setters, so an instance keeps the values its constructor gave it. The empty constructor leaves
 * uid 0 and every string null; birthday and gender are raw strings with no parsing.
 */
package cn.lorvaria.minecraftassist.data;

public class UserInfo {
    private int uid;
    private String username;
    private String email;
    private String userlogo;
    private String gender;
    private String birthday;
    private String address;

    public UserInfo() {
    }

    public UserInfo(int uid, String username, String email, String userlogo, String gender, String birthday, String address) {
        this.uid = uid;
        this.username = username;
        this.email = email;
        this.userlogo = userlogo;
        this.gender = gender;
        this.birthday = birthday;
        this.address = address;
    }

    public String getUsername() {
        return username;
    }

    public int getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

}
