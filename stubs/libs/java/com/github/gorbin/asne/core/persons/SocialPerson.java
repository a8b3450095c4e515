// Stand-in for com.github.gorbin.asne.core.persons.SocialPerson (ASNE).
package com.github.gorbin.asne.core.persons;

public class SocialPerson {

    /**
     * Holds only name and avatarURL.
     */
    public String name;
    public String avatarURL;

    @Override
    public String toString() {
        return "SocialPerson{name='" + name + "', avatarURL='" + avatarURL + "'}";
    }
}
