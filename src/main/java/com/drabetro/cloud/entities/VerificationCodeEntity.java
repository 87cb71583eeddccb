/*
 * Declares no fields or methods; it is an empty Serializable type.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class VerificationCodeEntity implements Serializable {
}
