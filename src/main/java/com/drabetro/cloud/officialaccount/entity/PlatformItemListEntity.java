package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * The content list of an official account.
 */
public class PlatformItemListEntity implements Serializable {
}
