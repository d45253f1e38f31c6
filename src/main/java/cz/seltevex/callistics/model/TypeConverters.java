package cz.seltevex.callistics.model;

import cz.seltevex.callistics.db.model.UsageBase;
import cz.seltevex.callistics.db.model.Measure;

/**
 * Holder for one Measure and two UsageBase values. Nothing is set on construction, so each getter
 * returns null until its setter has been called.
 */
public class TypeConverters {

    Measure primaryConverter;
    UsageBase secondaryConverter;
    UsageBase tertiaryConverter;

    public Measure getPrimaryConverter() {
        return primaryConverter;
    }

    public void setSecondaryConverter(UsageBase secondaryConverter) {
        this.secondaryConverter = secondaryConverter;
    }

    public void setPrimaryConverter(Measure primaryConverter) {
        this.primaryConverter = primaryConverter;
    }

    public UsageBase getSecondaryConverter() {
        return secondaryConverter;
    }

    public void setTertiaryConverter(UsageBase tertiaryConverter) {
        this.tertiaryConverter = tertiaryConverter;
    }

    public UsageBase getTertiaryConverter() {
        return tertiaryConverter;
    }
}
