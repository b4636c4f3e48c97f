package com.telmetia.stingray.commission.data;

/**
 * The answer side of a commission wizard failure FAQ entry; CommissionWizardFailureFaqParentListItem
 * holds it under its question.
 */
public class CommissionWizardFailureFaqModel
{
}
