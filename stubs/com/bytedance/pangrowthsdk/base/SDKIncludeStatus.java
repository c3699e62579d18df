// Stand-in for the Pangrowth SDK's inclusion status (com.bytedance.pangrowthsdk.base); not served.
package com.bytedance.pangrowthsdk.base;

public enum SDKIncludeStatus { INCLUDE_STATUS, NOT_INCLUDE_STATUS }
