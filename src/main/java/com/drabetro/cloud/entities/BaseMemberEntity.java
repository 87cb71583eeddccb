package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Result of member edits (bind, password, profile fields); callers only check that it arrived.
 */
public class BaseMemberEntity implements Serializable {
}
