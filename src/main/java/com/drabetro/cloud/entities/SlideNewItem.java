package com.drabetro.cloud.entities;

/**
 * A news item of a slider.
 */
public class SlideNewItem extends NewItem {
}
