/*
 * Holds a public list of Options, each an enabled flag, a limit defaulting to 8 and a count.
 */
package app.budget;

import java.util.ArrayList;

public final class ResultStore {
    public ArrayList<Options> items=new ArrayList<>();

    public ResultStore()
    {

    }

    //nested classes
    public static final class Options {
        public boolean enabled=false;
        public int limit=8;
        public int count=0;

        public Options()
        {

        }
    }
}
