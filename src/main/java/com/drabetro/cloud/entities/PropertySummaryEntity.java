package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PropertySummaryEntity implements Serializable {
}
