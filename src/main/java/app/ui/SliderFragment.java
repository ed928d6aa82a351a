package app.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.qualero.wimm.R;

import com.qualero.wimm.databinding.FragmentSliderItemBinding;


/**
 * Fragment showing one slider page: a logo, a title and a subtitle. The position of this
 * fragment determines which of them are shown.
 */
public final class SliderFragment extends Fragment
{

    /**
     * titleIds, subtitleIds and iconIds are indexed by the same position, so they must keep the
     * same length of five. A position outside 0 to 4 throws when onViewCreated runs.
     */
    public static final int[] titleIds =
            new int[]{
                    R.string.discover, R.string.planning, R.string.analytics, R.string.rewards2, R.string.rewards
            };

    public static final int[] subtitleIds =
            new int[]{
                    R.string.discover_text,
                    R.string.shop_text,
                    R.string.offers_text,
                    R.string.rewards_text2, R.string.rewards_text
            };

    public static final int[] iconIds =
            new int[]{R.drawable.ic_quality, R.drawable.ic_shop, R.drawable.ic_support, R.drawable.ic_star, R.drawable.ic_card_giftcard_light_green_400_24dp};

    /** View binding for the slider layout. */
    public FragmentSliderItemBinding binding;

    /**
     * Position of this current fragment. This position determines what logo, title and subtitle
     * to show.
     */
    public int position;

    /** The position is passed in the arguments bundle, so it survives the fragment's recreation. */
    public static SliderFragment newInstance(int position)
    {
        SliderFragment fragment = new SliderFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("slider-position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // position is read from the "slider-position" argument. It stays 0 when no arguments are
        // set.
        BaseBundle arguments = getArguments();
        if (arguments != null)
        {
            if (arguments == null)
            {
                throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
            }

            this.position = arguments.getInt("slider-position");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View inflated = inflater.inflate(R.layout.fragment_slider_item, container, false);
        int id;
        // id keeps the last id looked up, so the error below names the first missing view.
        ImageView ivLogo = (ImageView) inflated.findViewById(id = R.id.ivLogo);
        if (ivLogo != null)
        {
            TextView tvSubtitle = (TextView) inflated.findViewById(id = R.id.tvSubtitle);
            if (tvSubtitle != null)
            {
                TextView tvTitle = (TextView) inflated.findViewById(id = R.id.tvTitle);
                if (tvTitle != null)
                {
                    ConstraintLayout root = (ConstraintLayout) inflated;
                    this.binding = new FragmentSliderItemBinding(root, ivLogo, tvSubtitle, tvTitle);
                    return root;
                }
            }
        }
        // Reached only when one of the three views is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing binding drops the view references on teardown. onViewCreated must not run
        // after this.
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        FragmentSliderItemBinding currentBinding = this.binding;
        // binding must already have been set by onCreateView, otherwise this throws.
        currentBinding.title.setText(titleIds[this.position]);
        currentBinding = this.binding;
        currentBinding.subtitle.setText(subtitleIds[position]);
        currentBinding = binding;
        currentBinding.logo.setImageResource(iconIds[position]);
    }
}
