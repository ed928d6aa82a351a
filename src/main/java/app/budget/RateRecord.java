/*
 * Plain mutable record for one rate entry: code, title, description, source, timestamp.
 */
package app.budget;

public final class RateRecord {
    public String code="";
    public String title="";
    public String description="";
    public String source="";
    public long timestamp=0;
    public RateRecord()
    {

    }
}
