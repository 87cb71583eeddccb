package com.drabetro.cloud.entities;

/**
 * Slider news of the personal page.
 */
public class PersonalSlideEntity extends SlideNewsEntity {
}
