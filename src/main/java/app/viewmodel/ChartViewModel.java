/*
 * Exposes a pager page's section number as display text: setIndex pushes the number into index,
 * and sectionLabel is derived from it by Transformations.map.
 */
package app.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

/**
 * Holds the section number of a pager page; sectionLabel follows it.
 */
public class ChartViewModel extends ViewModel {

    private final MutableLiveData<Integer> index = new MutableLiveData<>();

    /**
     * sectionLabel is recomputed whenever index gets a new value; setIndex(2) makes it "Hello
     * world from section: 2".
     */
    public final LiveData<String> sectionLabel = Transformations.map(index, new Function<Integer, String>() {
        @Override
        public String apply(Integer input) {
            return "Hello world from section: " + input;
        }
    });

    public void setIndex(int index) {
        this.index.setValue(index);
    }
}
