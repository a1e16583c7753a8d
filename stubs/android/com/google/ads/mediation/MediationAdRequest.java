package com.google.ads.mediation;

/**
 * Stand-in for AdMob mediation's MediationAdRequest (play-services-ads, not served here): the
 * targeting of a mediated request, which the custom events in this project don't read.
 */
public class MediationAdRequest
{
}
