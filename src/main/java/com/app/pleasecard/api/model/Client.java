/*
 * A client profile, read from JSON by Gson or built field by field through the constructor and
 * setters. Gender and birthdate have derived views: a label looked up from a string array and a
 * Date parsed from the stored string. prepareDate rewrites the stored birthdate in place, so what
 * getBirthdate returns depends on whether it has run.
 */
package com.app.pleasecard.api.model;

import com.app.pleasecard.R;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Client {

    @SerializedName("id")
    private int mId;
    @SerializedName("firstname")
    private String mFirstname;
    @SerializedName("middlename")
    private String mMiddlename;
    @SerializedName("lastname")
    private String mLastname;
    /**
     * Used as an offset into R.array.gender by getGenderString, which reads the element one past
     * it.
     */
    @SerializedName("gender")
    private int mGender;
    /**
     * Kept as a string; prepareDate may replace it with a reformatted one.
     */
    @SerializedName("birthdate")
    private String mBirthdate;
    @SerializedName("haschildren")
    private boolean mHaschildren;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("allowsms")
    private boolean mAllowSms;
    @SerializedName("allowemail")
    private boolean mAllowEmail;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("allowpush")
    private boolean mAllowPush;
    @SerializedName("balance")
    private String mBalance;

    /**
     * Assigns each argument to its field; balance is not a parameter and has no setter, so a
     * Client built here reports a null balance.
     */
    public Client(int id, String firstname, String middlename, String lastname, int gender, String birthdate,
                  boolean haschildren, String description, String phone, String email, boolean allowsms, boolean allowemail, boolean allowpush, String password) {
        this.mId = id;
        this.mFirstname = firstname;
        this.mMiddlename = middlename;
        this.mLastname = lastname;
        this.mGender = gender;
        this.mBirthdate = birthdate;
        this.mHaschildren = haschildren;
        this.mDescription = description;
        this.mPhone = phone;
        this.mEmail = email;
        this.mAllowSms = allowsms;
        this.mAllowEmail = allowemail;
        this.mPassword = password;
        this.mAllowPush = allowpush;
    }

    public int getId() {
        return mId;
    }

    public String getFirstname() {
        return mFirstname;
    }

    public String getMiddlename() {
        return mMiddlename;
    }

    public String getLastname() {
        return mLastname;
    }

    public int getGender() {
        return mGender;
    }

    /**
     * Indexes the gender array at gender plus one, so gender -1 reads element 0 and gender 1 reads
     * element 2; any exception from the lookup, such as an index past the array's end, leaves the
     * default dash.
     */
    public String getGenderString() {
        String gender = "-";

        try {
            gender = Res.getStringArray(R.array.gender)[getGender() + 1];
        } catch (Exception e) {
            //ignore
        }

        return gender;
    }

    public String getBirthdate() {
        return mBirthdate;
    }

    /**
     * Parses mBirthdate as currently stored, so the result depends on whether prepareDate already
     * reformatted it.
     */
    public Date getBirthdateDate() {
        return Utils.stringToDate(mBirthdate);
    }

    public boolean haschildren() {
        return mHaschildren;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isAllowSms() {
        return mAllowSms;
    }

    public boolean isAllowEmail() {
        return mAllowEmail;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setFirstname(String firstname) {
        this.mFirstname = firstname;
    }

    public void setMiddlename(String middlename) {
        this.mMiddlename = middlename;
    }

    public void setLastname(String lastname) {
        this.mLastname = lastname;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public void setBirthdate(String birthdate) {
        this.mBirthdate = birthdate;
    }

    public void setHaschildren(boolean haschildren) {
        this.mHaschildren = haschildren;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setAllowSms(boolean allowSms) {
        this.mAllowSms = allowSms;
    }

    public void setAllowEmail(boolean allowEmail) {
        this.mAllowEmail = allowEmail;
    }

    public boolean isAllowPush() {
        return mAllowPush;
    }

    public void setAllowPush(boolean allowPush) {
        this.mAllowPush = allowPush;
    }

    public String getBalance() {
        return mBalance;
    }

    /**
     * Replaces the stored birthdate with the output of Utils.getFullDateString and skips null;
     * each call converts the current value again, so a second call feeds the already converted
     * string back in.
     */
    public void prepareDate() {
        if (mBirthdate!= null) {
            mBirthdate = Utils.getFullDateString(mBirthdate);
        }
    }
}
