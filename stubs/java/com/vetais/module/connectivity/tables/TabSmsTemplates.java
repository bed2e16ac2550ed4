package com.vetais.module.connectivity.tables;

/**
 * Stand-in for the host application's SMS templates (table sms_templates), typed as the email
 * templates are.
 */
public class TabSmsTemplates
{
    public static boolean getAreTemplatesFilled()
    {
        return TabMailingTemplates.areFilled("sms_templates");
    }

    public static String getDocData(int type)
    {
        return TabMailingTemplates.getText("sms_templates", "body", type);
    }

    public static String getLogTypeName(int type)
    {
        return TabMailingTemplates.getText("sms_templates", "name", type);
    }
}
