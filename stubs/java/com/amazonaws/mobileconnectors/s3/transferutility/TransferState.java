// Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3), which Maven Central does not
// serve: the states of an S3 transfer, used by the app only as a listener parameter type.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    PAUSED,
    COMPLETED,
    CANCELED,
    FAILED,
    UNKNOWN
}
