/*
 * Builds the XML customer payload with Simple XML annotations: a root customer element holding
 * optional credential and name fields, plus a nested metadata element. Callers fill in only the
 * setters they need. Every field starts null except two: userType defaults to OWNER, and metaData
 * starts as an empty MetaData, so it can be filled through getMetaData without calling
 * setMetaData.
 */
package com.welriro.videocloudsdk.usermanagement;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "customer")
class UpdateUserDetailsRequest {

    @Element(name = "originalPassword", required = false)
    private String originalPassword;

    @Element(name = "userType", required = false)
    private String userType = "OWNER";

    @Element(name = "password", required = false)
    private String password;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "lastName", required = false)
    private String lastName;

    @Element(name = "email", required = false)
    private String email;
    
    /**
     * Unlike the other elements, this one is not marked optional, so the metadata block belongs to
     * every payload; the initializer supplies one.
     */
    @Element(name = "metadata")
    private MetaData metaData = new MetaData();

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }
    
    public void setUserType(String userType) {
    	this.userType = userType;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }
    
    public MetaData getMetaData() {
        return metaData;
    }
    
    /**
     * Optional account attributes nested under the metadata element; each value is a plain string,
     * including the isFRCust flag.
     */
    static class MetaData {
        @Element(name = "country", required = false)
        private String country;
        
        @Element(name = "stripe_id", required = false)
        private String stripe_id;
        
        @Element(name = "avatar", required = false)
        private String avatar;
        
        @Element(name = "isFRCust", required = false)
        private String isFRCust;
        
        public void setCountry(String country) {
            this.country = country;
        }
        
        public void setStripe_id(String stripe_id) {
            this.stripe_id = stripe_id;
        }
        
        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
        
        public void setIsFRCust(String isFRCust) {
            this.isFRCust = isFRCust;
        }
    }
}
