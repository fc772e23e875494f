package com.valtaren.ErrorUtility;

/**
 * The same error reply, as ErrorHandlingUtilityDashBoard reads it.
 */
public class ErrorModelDashboard extends ErrorModel {
}
