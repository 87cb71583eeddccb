/*
 * Holds the user agreement text, the privacy text and an int version number for the agreement,
 * with no checks or logic.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class AgreementEntity implements Serializable {

    private String agreement;
    private String privacy;
    /**
     * Reads 0 when never set; the underscore name is the same on the field, getter and setter.
     */
    private int agreement_version;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public int getAgreement_version() {
        return agreement_version;
    }

    public void setAgreement_version(int agreement_version) {
        this.agreement_version = agreement_version;
    }
}
