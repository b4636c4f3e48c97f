/*
 * Checked exception for device settings repository failures that wraps the underlying cause and
 * tags it with an ErrorType naming the failed step.
 */
package com.telmetia.stingray.device.exceptions;

public class DeviceSettingsRepositoryError extends Exception {

  public final ErrorType errorType;

  public DeviceSettingsRepositoryError(ErrorType errorType, Throwable throwable) {
    // Passing the cause makes getCause return it and derives the message from it.
    super(throwable);
    this.errorType = errorType;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public enum ErrorType {
    UPDATE_DEVICE_ERROR, WRITE_CONFIG_ERROR, UPDATE_DATABASE_ERROR, AUDIT_ERROR, CONNECTION_ERROR
  }
}
