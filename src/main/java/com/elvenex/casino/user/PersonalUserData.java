/*
 * Plain holder for profile fields, plus a Gender enum that maps each constant to a one-character
 * key. gender starts as UNKNOWN and birthday as 0, so an untouched instance still returns a usable
 * gender.
 */
package com.elvenex.casino.user;

/**
 * Containing personal data of the user.
 */
public class PersonalUserData {
    private String nickname, email, country, personalText;
    private long birthday;
    private Gender gender = Gender.UNKNOWN;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the text before the first space, e.g. "Anna Lee" gives "Anna"; a nickname with no
     * space comes back whole, and a nickname that was never set throws a NullPointerException.
     */
    public String getShortNickname() {
        final int ix = nickname.indexOf(' ');
        return ix == -1 ? nickname : nickname.substring(0, ix);
    }

    public void setEmail(String mail) {
        email = mail;
    }

    public String getMail() {
        return email;
    }

    public void setGender(Gender accountGender) {
        gender = accountGender;
    }

    public Gender getGender() {
        return gender;
    }

    public void setCountry(String accountCountry) {
        country = accountCountry;
    }

    public String getCountry() {
        return country;
    }

    public void setBirthday(long accountBirthday) {
        birthday = accountBirthday;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setPersonalText(String text) {
        personalText = text;
    }

    public String getPersonalText() {
        return personalText;
    }

    public enum Gender {

        /**
         * The keys are 'm', 'f' and '-'; toString returns the key, and fromKey matches against
         * that string form.
         */
        MALE('m'), FEMALE('f'), UNKNOWN('-');

        private final char key;

        Gender(char key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }

        /**
         * Compares the key with each constant's string form, e.g. "f" gives FEMALE; an unmatched
         * key or null (equals(null) is false) falls back to UNKNOWN.
         */
        public static Gender fromKey(String key) {
            for (Gender gender : values()) {
                if (gender.toString().equals(key)) {
                    return gender;
                }
            }
            return UNKNOWN;
        }
    }
}
