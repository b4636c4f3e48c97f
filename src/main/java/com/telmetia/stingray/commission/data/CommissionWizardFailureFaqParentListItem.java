/*
 * Holds a question string, a CommissionWizardFailureFaqModel and an expanded flag for one
 * commission failure FAQ entry, each a public field with a plain getter and setter.
 */
package com.telmetia.stingray.commission.data;

/**
 * A model class for commission wizard failure frequently asked questions.
 */
public class CommissionWizardFailureFaqParentListItem
{
    /**
     * Null until set, so its getter returns null for a new entry.
     */
    public CommissionWizardFailureFaqModel commissionWizardFailureFaqModel;
    /**
     * Defaults to false, so a new entry starts not expanded until setExpanded(true) is called.
     */
    public boolean expanded;
    public String question;

    public CommissionWizardFailureFaqModel getCommissionWizardFailureFaqModel()
    {
        return commissionWizardFailureFaqModel;
    }

    public String getQuestion()
    {
        return question;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setCommissionWizardFailureFaqModel(CommissionWizardFailureFaqModel commissionWizardFailureFaqModel)
    {
        this.commissionWizardFailureFaqModel = commissionWizardFailureFaqModel;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setQuestion(String question)
    {
        this.question = question;
    }
}
