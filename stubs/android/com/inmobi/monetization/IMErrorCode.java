package com.inmobi.monetization;

/** Stand-in for InMobi 4.x's error codes. */
public enum IMErrorCode
{
	INVALID_REQUEST
}
