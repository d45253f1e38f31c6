/*
 * DBFlow model holding a widget's text colour, background colour and type, keyed by widgetId,
 * which WidgetColorsTable stores as _id. The colours are boxed Integers, so an unset colour is
 * written as SQL NULL rather than 0.
 */
package cz.seltevex.callistics.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetColors extends BaseModel {

    private Long widgetId;

    private Integer textColor;

    private Integer backgroundColor;

    private String widgetType;


    /**
     * WidgetColorsTable.createModel uses this constructor before it fills the fields from a
     * cursor.
     */
    public WidgetColors() {
    }

    /**
     * widgetId is the row key that the update, delete and exists queries match on.
     */
    public WidgetColors(Long widgetId, Integer textColor, Integer backgroundColor, String widgetType) {
        this.widgetId = widgetId;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.widgetType = widgetType;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setWidgetId(Long widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Long getWidgetId() {
        return this.widgetId;
    }

    public Integer getTextColor() {
        return this.textColor;
    }

    public Integer getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getWidgetType() {
        return this.widgetType;
    }

}
