/*
 * Plain holder for the add-person request, which AddPerson turns into the request body with
 * getJsonFromObject.
 */
package com.welriro.videocloudsdk.frmanagement;

class AddPersonRequest
{
    String firstName;
    String lastName;
    Metadata metadata;

    public AddPersonRequest( String rcsFirstName, String rcsLastName, Metadata rcsMetaData) {
        this.firstName = rcsFirstName;
        this.lastName = rcsLastName;
        this.metadata = rcsMetaData;
    }

    /**
     * Nested metadata for the request. AddPerson uses the four-argument constructor, so
     * profileImage stays null there, while the five-argument one also sets it.
     */
    static class Metadata
    {
        private String group;
        private String list;
        private String location;
        /**
         * Holds what AddPerson receives as occupation.
         */
        private String other;
        private String profileImage;

        public Metadata(String rcsGroup, String rcsList, String rcsLocation, String rcsOther) {
            this.group = rcsGroup;
            this.list = rcsList;
            this.location = rcsLocation;
            this.other = rcsOther;
        }

        public Metadata(String rcsGroup, String rcsList, String rcsLocation, String rcsOther, String rcsProfileImage) {
            this.group = rcsGroup;
            this.list = rcsList;
            this.location = rcsLocation;
            this.other = rcsOther;
            this.profileImage = rcsProfileImage;
        }
    }
}
