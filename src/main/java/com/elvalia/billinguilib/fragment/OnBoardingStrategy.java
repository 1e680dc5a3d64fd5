/*
 * Choices for whether the subscription flow shows onboarding before purchase.
 */
package com.elvalia.billinguilib.fragment;

public enum OnBoardingStrategy {
  FORCE_ONBOARD, ONBOARD_ONCE, DONT_ONBOARD
}
