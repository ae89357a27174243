/*
 * Builds a card view whose layout, buttons and texts depend on an integer type, read from the XML
 * type attribute during construction or set later through setType. Each setType branch stores the
 * type, inflates a layout into this view, fills title, description, image and bookmark from the
 * styled attributes by index, and attaches click listeners to the Yes/No buttons. The lazy view
 * lookups resolve on first read and keep that result, so they are meant to be read only after a
 * layout has been inflated. Expandable cards keep their rows in hiddenContentAdapter, and
 * toggleHiddenContent closes the other rows whenever one is opened. The entries setter fills a
 * group with nested default cards, one per string.
 */
package com.ixtevik.mobillsedu.views.flashcard

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator as ProgressIndicator
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.helpers.NoPredictiveAnimLinearLayoutManager
import unnamed.ChallengeClickListener
import unnamed.ExampleTimeClickListener
import unnamed.FlashCardButtonClickedListener
import unnamed.HiddenContent
import unnamed.HiddenContentAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import unnamed.HiddenContentToggler
import unnamed.IndicationClickListener
import unnamed.OpeningClickListener
import unnamed.YesNoClickListener

class FlashCardView @JvmOverloads constructor(context: Context, private val attributes: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attributes, defStyleAttr), HiddenContentToggler
{
    var onFlashCardButtonClickedListener: FlashCardButtonClickedListener? = null
    // Starts at 0, which equals TYPE_DEFAULT, so a card with no inflated layout counts as default;
    // setHiddenContents and setTitle branch on it.
    private var type = 0
    // Clicks, long clicks and removeView are routed through this inner container rather than this
    // view itself.
    private val rootLayout by lazy { findViewById<LinearLayout>(R.id.flashCardContainer) }
    private val card by lazy { findViewById<MaterialCardView>(R.id.flashCard) }
    // Created with this view as its second argument, and initialised before the init block at the
    // end runs, so an expandable type read from XML can already bind it.
    val hiddenContentAdapter = HiddenContentAdapter(mutableListOf(), this)
    private val descriptionText by lazy { findViewById<AppCompatTextView>(R.id.flashCardDescription) }
    private val bookmarkButton by lazy { findViewById<AppCompatImageView>(R.id.flashCardBookmark) }
    val titleText by lazy { findViewById<AppCompatTextView>(R.id.flashCardTitle) }
    val image by lazy { findViewById<AppCompatImageView>(R.id.flashCardImage) }

    // Rebuilds the flashCardGroup children from the list; a layout without that group ignores the
    // value but still stores it.
    var entries: List<String>? = null
        set(value)
        {
            field = value
            findViewById<LinearLayout>(R.id.flashCardGroup)?.apply {
                // Clearing first keeps repeated assignments from stacking cards; a null list
                // leaves the group empty.
                removeAllViews()

                value?.forEachIndexed { index, s ->
                    val card = com.ixtevik.mobillsedu.views.flashcard.FlashCardView(this@FlashCardView.context)
                    val params = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // setMargins takes pixels, so the 16 is not scaled by screen density.
                    params.setMargins(0, 16, 0, 0)
                    card.layoutParams = params
                    // The nested card is built without attributes, so its styled lookups return
                    // defaults: a null title and a hidden bookmark.
                    card.setType(com.ixtevik.mobillsedu.views.flashcard.FlashCardView.TYPE_DEFAULT)
                    card.setDescription(s)
                    card.image?.visibility = View.GONE
                    card.titleText?.visibility = View.GONE
                    card.setShowBookmark(false)
                    // The tag carries the entry's position in the list, so a listener on the
                    // nested card can tell which string it shows.
                    card.tag = index
                    addView(card)
                }
            }
        }

    // Gives accordion behaviour. If the clicked row is hidden, every other row is hidden first,
    // then the clicked row's flag is flipped. Example: rows A open and B hidden; toggling B closes
    // A and opens B. Toggling an open row only closes it and leaves the rest as they are.
    override fun toggleHiddenContent(position: Int, hiddenContent: HiddenContent)
    {
        for (index in hiddenContentAdapter.items.indices)
        {
            if (index != position && hiddenContent.hidden)
            {
                hiddenContentAdapter.items[index].hidden = true

                // Posting defers the notification to the RecyclerView's message queue, so it does
                // not run inside a layout pass, which RecyclerView refuses.
                findViewById<RecyclerView>(R.id.flashCardHideContentRecyclerView).post {
                    hiddenContentAdapter.notifyItemChanged(index)
                }
            }
        }

        //Notify
        hiddenContentAdapter.items[position] = hiddenContent.apply { hidden = !hidden }
        // The flip mutates the passed object, which is also stored back at position, so callers
        // see the new hidden value.
        findViewById<RecyclerView>(R.id.flashCardHideContentRecyclerView).post {
            hiddenContentAdapter.notifyItemChanged(position)
        }
    }

    // Null-safe lookups, because only some layouts contain these overlays.
    fun hideOverlays()
    {
        findViewById<FrameLayout>(R.id.flashCardCorrectOverlay)?.visibility = View.GONE
        findViewById<FrameLayout>(R.id.flashCardInCorrectOverlay)?.visibility = View.GONE
    }

    // Both overlays are cleared first so that only one is ever visible.
    fun showIncorrectOverlay()
    {
        hideOverlays()
        findViewById<FrameLayout>(R.id.flashCardInCorrectOverlay)?.visibility = View.VISIBLE
    }

    // Same order as the incorrect case: clear both overlays, then show one.
    fun showCorrectOverlay()
    {
        hideOverlays()
        findViewById<FrameLayout>(R.id.flashCardCorrectOverlay)?.visibility = View.VISIBLE
    }

    // Null and empty both hide the description view instead of showing blank text.
    fun setDescription(value: String?)
    {
        if (value.isNullOrEmpty())
            descriptionText?.visibility = GONE
        else
        {
            descriptionText?.text = value
            descriptionText?.visibility = VISIBLE
        }
    }

    fun setHiddenContents(contents: List<HiddenContent>)
    {
        // Only expandable cards have the RecyclerView that the adapter feeds, so any other stored
        // type throws.
        if (type == TYPE_EXPAND)
        {
            hiddenContentAdapter.items.apply {
                clear()
                addAll(contents)
            }
            hiddenContentAdapter.notifyDataSetChanged()
            // The firstOrNull and lastIndex checks make an empty list leave the adapter empty with
            // no toggle. The first item is set hidden so that the toggle opens it.
            contents.firstOrNull()?.apply { hidden = true }?.let {firstContent ->
                if (hiddenContentAdapter.items.lastIndex >= 0)
                {
                    hiddenContentAdapter.items[0] = firstContent
                    hiddenContentAdapter.toggler.toggleHiddenContent(0, firstContent)
                }
            }
        }
        else
            throw IllegalArgumentException("Type must be TYPE_EXPAND in order to use setHiddenContents()")
    }

    // runCatching swallows any failure from Glide or from the cast of image; because the
    // visibility line sits inside it, such a failure leaves visibility unchanged. A null URL loads
    // nothing and hides the image.
    fun setImageUrl(value: String?)
    {
        runCatching {
            value?.let {
                Glide.with(this)
                    .load(it)
                    .circleCrop()
                    .into(image as ImageView)
            }
            image?.visibility = if (value != null) VISIBLE else GONE
        }
    }

    // Inflation appends the new layout to this view's existing children; nothing here removes a
    // layout inflated earlier, so later lookups return the first matching view.
    fun setType(value: Int)
    {
        var theme: TypedArray? = null

        when (value)
        {
            TYPE_DEFAULT ->
            {
                inflateDefaultLayout()
            }

            TYPE_PRESENTATION ->
            {
                type = TYPE_PRESENTATION
                inflate(context, R.layout.flash_card_presentation, this)
                // Attributes are read by position in the generated FlashCardView styleable array:
                // 0 and 1 text arrays, 2 description, 3 drawable, 4 bookmark, 5 title, 6 type.
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                }
                finally
                {
                    theme.recycle()
                }
            }

            TYPE_TIP ->
            {
                type = TYPE_TIP
                inflate(context, R.layout.flash_card_tip, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                    // A missing bookmark attribute defaults to false, which hides the bookmark.
                    setShowBookmark(theme.getBoolean(4, false))
                }
                finally
                {
                    theme.recycle()
                }
            }

            TYPE_CHALLENGE ->
            {
                type = TYPE_PRESENTATION
                inflate(context, R.layout.flash_card_challenge, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                }
                finally
                {
                    theme.recycle()
                }
                // ChallengeClickListener receives 0 for Yes and 1 for No, along with this card.
                findViewById<MaterialButton>(R.id.flashCardButtonYes)?.setOnClickListener(ChallengeClickListener(0, this))
                findViewById<MaterialButton>(R.id.flashCardButtonNo)?.setOnClickListener(ChallengeClickListener(1, this))
            }

            TYPE_OPENING ->
            {
                type = TYPE_OPENING
                inflate(context, R.layout.flash_card_opening, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                    // Only this branch catches exceptions from reading the attributes; it prints
                    // them and goes on to wire the button.
                    setImageDrawable(theme.getDrawable(3))
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }
                finally
                {
                    theme.recycle()
                }
                findViewById<MaterialButton>(R.id.flashCardButtonYes)?.setOnClickListener(OpeningClickListener(this))
            }
            TYPE_YES_NO_QUESTION ->
            {
                type = TYPE_YES_NO_QUESTION
                inflate(context, R.layout.flash_card_yes_no, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                    setImageDrawable(theme.getDrawable(3))
                    setShowBookmark(theme.getBoolean(4, false))
                }
                finally
                {
                    theme.recycle()
                }
                findViewById<MaterialButton>(R.id.flashCardButtonYes)?.setOnClickListener(YesNoClickListener(0, this))
                findViewById<MaterialButton>(R.id.flashCardButtonNo)?.setOnClickListener(YesNoClickListener(1, this))
            }

            TYPE_EXPAND ->
            {
                type = TYPE_EXPAND
                inflate(context, R.layout.flash_card_expand, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)

                try
                {
                    titleText?.text = theme.getString(5)

                    // Labels come from index 0 and values from index 1; either array is null when
                    // the attribute is absent.
                    val hiddenContents = theme.getTextArray(0)
                    val hiddenContentValues = theme.getTextArray(1)
                    val hiddenContentItems = mutableListOf<HiddenContent>()

                    // Pairs are matched by index. A label with no value at its index is skipped,
                    // and extra values are ignored: 3 labels with 2 values give 2 rows. Each
                    // element is cast to String before being passed to HiddenContent, value first.
                    hiddenContents?.forEachIndexed { index, string ->
                        hiddenContentValues?.getOrNull(index)?.let { value ->
                            hiddenContentItems.add(HiddenContent(value as String, string as String, true))
                        }
                    }

                    findViewById<RecyclerView>(R.id.flashCardHideContentRecyclerView).apply {
                        layoutManager = NoPredictiveAnimLinearLayoutManager(context)
                        adapter = hiddenContentAdapter
                        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                    }

                    // This must come after type is set to TYPE_EXPAND above, or setHiddenContents
                    // throws.
                    setHiddenContents(hiddenContentItems)
                }
                finally
                {
                    theme.recycle()
                }
            }

            TYPE_INDICATION ->
            {
                type = TYPE_INDICATION
                inflate(context, R.layout.flash_card_indication, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                    descriptionText?.text = theme.getString(2)
                }
                finally
                {
                    theme.recycle()
                }
                findViewById<MaterialButton>(R.id.flashCardButtonYes)?.setOnClickListener(IndicationClickListener(this))
            }

            // Type 7 is stored as itself and gets only a title and an ExampleTimeClickListener on
            // the Yes button.
            7 ->
            {
                type = 7
                inflate(context, R.layout.flash_card_example_time, this)
                theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
                try
                {
                    titleText?.text = theme.getString(5)
                }
                finally
                {
                    theme.recycle()
                }
                findViewById<MaterialButton>(R.id.flashCardButtonYes)?.setOnClickListener(ExampleTimeClickListener(this))
            }

            // Types that only use the invisible layout
            6 ->
            {
                // inflateInvisibleLayout stores 9, so the assignment after it is what leaves 6 as
                // the stored type.
                inflateInvisibleLayout()
                type = 6
            }

            8 ->
            {
                inflateInvisibleLayout()
                type = 8
            }

            9, 10 ->
            {
                // No overwrite follows here, so both 9 and 10 end up stored as 9.
                inflateInvisibleLayout()
            }

            else ->
            {
                // Any value not matched above, such as 2 or 5, falls back to the default layout
                // and stores 0.
                inflateDefaultLayout()
            }
        }

        // The inflated children change size and content, so the view is redrawn and measured
        // again.
        invalidate()
        requestLayout()
    }

    // Maps CHOICE_YES and CHOICE_NO to the button ids and returns null for any other value. It
    // also returns null when the current layout has no such button.
    fun getButton(which: Int): MaterialButton? = when (which)
    {
        CHOICE_YES -> findViewById(R.id.flashCardButtonYes)
        CHOICE_NO -> findViewById(R.id.flashCardButtonNo)
        else -> null
    }

    fun inflateInvisibleLayout()
    {
        type = 9
        inflate(context, R.layout.flash_card_invisible, this)
    }

    // Unlike most typed branches, this reads no description, only the title and bookmark flag.
    fun inflateDefaultLayout()
    {
        type = TYPE_DEFAULT
        inflate(context, R.layout.flash_card, this)
        val theme = context.theme.obtainStyledAttributes(attributes, R.styleable.FlashCardView, 0, 0)
        try
        {
            titleText?.text = theme.getString(5)
            setShowBookmark(theme.getBoolean(4, false))
        }
        finally
        {
            theme.recycle()
        }
    }

    // The view may be a child of the inner container or of this view; both removals are attempted.
    override fun removeView(view: View)
    {
        rootLayout.removeView(view)
        super.removeView(view)
    }

    // Colours the MaterialCardView instead of this layout's own background.
    override fun setBackgroundColor(color: Int)
    {
        card.setCardBackgroundColor(color)
    }

    fun setBookmarkClickListener(listener: OnClickListener?)
    {
        bookmarkButton?.setOnClickListener(listener)
    }

    fun setExtra(extra: String?)
    {
        findViewById<AppCompatTextView>(R.id.flashCardExtra)?.text = extra
    }

    fun setExtra2(extra: String?)
    {
        findViewById<AppCompatTextView>(R.id.flashCardExtra2)?.text = extra
    }

    fun setImageDrawable(drawable: Drawable?)
    {
        drawable?.let { image?.setImageDrawable(it) }
        image?.visibility = if (drawable != null) VISIBLE else GONE
    }

    // A resource id is applied as the image's background, not its source; null hides the image.
    fun setImageDrawable(value: Int?)
    {
        value?.let {
            image?.setBackgroundResource(value)
        }
        image?.visibility = if (value != null) VISIBLE else GONE
    }

    fun setLoading(value: Boolean)
    {
        findViewById<ProgressIndicator>(R.id.flashCardProgress)?.visibility = if (value) VISIBLE else GONE
    }

    fun setNegativeButtonText(text: String)
    {
        getButton(CHOICE_NO)?.text = text
    }

    // Puts the listener on the inner container, so touches on the card area reach it.
    override fun setOnClickListener(listener: OnClickListener?)
    {
        rootLayout.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?)
    {
        rootLayout.setOnLongClickListener(listener)
    }

    fun setPositiveButtonText(text: String)
    {
        getButton(CHOICE_YES)?.text = text
    }

    fun setShowBookmark(value: Boolean)
    {
        bookmarkButton?.visibility = if (value) VISIBLE else GONE
    }

    // Yes/No cards show this text in the description view, and an empty value hides it there. Any
    // other type shows it as the title, and null or empty hides the title.
    fun setTitle(value: String?)
    {
        if (type == TYPE_YES_NO_QUESTION)
            setDescription(value)
        else
        {
            if (value.isNullOrEmpty())
                titleText?.visibility = GONE
            else
            {
                titleText?.text = value
                titleText?.visibility = VISIBLE
            }
        }
    }

    // Values overlap across groups: TYPE_OPENING and CHOICE_NO are both -1, and
    // TYPE_YES_NO_QUESTION and CHOICE_YES are both 1. Type constants go only to setType, and
    // choice constants only to getButton.
    companion object
    {
        // Constant for default
        const val TYPE_DEFAULT = 0

        // Constant for "Yes" choice
        const val CHOICE_YES = 1

        // Constant for "No" choice
        const val CHOICE_NO = -1

        // Constant for the opening status
        const val TYPE_OPENING = -1

        // Constant for the presentation status
        const val TYPE_PRESENTATION = -2

        // Constant for the challenge, with "Yes" / "No" buttons
        const val TYPE_CHALLENGE = -100

        // Constant for tip flash cards
        const val TYPE_TIP = 3

        // Constant for Yes/No question flash cards
        const val TYPE_YES_NO_QUESTION = 1

        //Constant for expandable cards
        const val TYPE_EXPAND = 4

        //Constant for indications
        const val TYPE_INDICATION = 11

        // Marks a missing type attribute
        private const val UNSPECIFIED_ATTRIBUTE_VALUE = -1000
    }

    // Runs after every property initialiser above. Without a type attribute, nothing is inflated,
    // and the caller must call setType before using the view lookups.
    init
    {
        val theme = context.obtainStyledAttributes(attributes, R.styleable.FlashCardView)
        val type = theme.getInt(6, UNSPECIFIED_ATTRIBUTE_VALUE)

        if (type != UNSPECIFIED_ATTRIBUTE_VALUE)
            setType(type)

        theme.recycle()
    }
}
