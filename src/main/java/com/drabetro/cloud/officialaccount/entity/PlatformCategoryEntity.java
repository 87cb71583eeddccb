package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A content category of an official account.
 */
public class PlatformCategoryEntity implements Serializable {
}
