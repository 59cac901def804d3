package ly.quran_kids_ahqap

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ArrayAdapter
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class F5 : AppCompatActivity(), OnAudioFocusChangeListener {

    internal lateinit var mation_1: Animation
    lateinit var mycustum: Typeface
    lateinit var mycustum1: Typeface
    lateinit var audioManager: AudioManager
    var sound: MediaPlayer? = null
    var index: Int? = null
    var ltr1_name: Array<String>? = null
    /**
     * Position i holds the audio for item i + 1, which matches ltr1_name[i] from R.array.f5. The
     * spinner labels assume 45 entries in both.
     */
    var verseSounds: Array<Int> = arrayOf(
        R.raw.f5_1,
        R.raw.f5_2,
        R.raw.f5_3,
        R.raw.f5_4,
        R.raw.f5_5,
        R.raw.f5_6,
        R.raw.f5_7,
        R.raw.f5_8,
        R.raw.f5_9,
        R.raw.f5_10,
        R.raw.f5_11,
        R.raw.f5_12,
        R.raw.f5_13,
        R.raw.f5_14,
        R.raw.f5_15,
        R.raw.f5_16,
        R.raw.f5_17,
        R.raw.f5_18,
        R.raw.f5_19,
        R.raw.f5_20,
        R.raw.f5_21,
        R.raw.f5_22,
        R.raw.f5_23,
        R.raw.f5_24,
        R.raw.f5_25,
        R.raw.f5_26,
        R.raw.f5_27,
        R.raw.f5_28,
        R.raw.f5_29,
        R.raw.f5_30,
        R.raw.f5_31,
        R.raw.f5_32,
        R.raw.f5_33,
        R.raw.f5_34,
        R.raw.f5_35,
        R.raw.f5_36,
        R.raw.f5_37,
        R.raw.f5_38,
        R.raw.f5_39,
        R.raw.f5_40,
        R.raw.f5_41,
        R.raw.f5_42,
        R.raw.f5_43,
        R.raw.f5_44,
        R.raw.f5_45
    )
    /**
     * playing is true while playing: play() toggles it and a newly started item sets it again;
     * repeat is toggled by looop() alone (0 moves on, 1 repeats), so each button keeps its own
     * state.
     */
    var playing: Boolean = true
    var repeat: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.m1)
        getWindow()
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        AdmobAds.loadNativeAds(this, null)
        //إعداد القوائم المنسدلة
        val startLabels = arrayOf<String>(
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "25",
            "26",
            "27",
            "28",
            "29",
            "30",
            "31",
            "32",
            "33",
            "34",
            "35",
            "36",
            "37",
            "38",
            "39",
            "40",
            "41",
            "42",
            "43",
            "44",
            "45"
        )
        val startAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1,
            startLabels
        )
        val sp_f = findViewById<Spinner>(R.id.sp_first)
        sp_f.adapter = startAdapter
        // This end list is ordered 45 down to 1, so its default selection is "45", the last item.
        // Its labels are 1-based, like sp_first.
        val endLabels = arrayOf<String>(
            "45",
            "44",
            "43",
            "42",
            "41",
            "40",
            "39",
            "38",
            "37",
            "36",
            "35",
            "34",
            "33",
            "32",
            "31",
            "30",
            "29",
            "28",
            "27",
            "26",
            "25",
            "24",
            "23",
            "22",
            "21",
            "20",
            "19",
            "18",
            "17",
            "16",
            "15",
            "14",
            "13",
            "12",
            "11",
            "10",
            "9",
            "8",
            "7",
            "6",
            "5",
            "4",
            "3",
            "2",
            "1"
        )
        val endAdapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1,
            endLabels
        )
        val sp_e = findViewById<Spinner>(R.id.sp_end)
        sp_e.adapter = endAdapter
        //أختيار البداية والنهاية
        findViewById<View>(R.id.ll_listen).setOnClickListener {
        }
        findViewById<View>(R.id.shose_a).setOnClickListener {
            findViewById<View>(R.id.ll_listen).setVisibility(View.VISIBLE)
        }
        findViewById<View>(R.id.img_close_shose).setOnClickListener {
            findViewById<View>(R.id.ll_listen).setVisibility(View.GONE)
        }
        findViewById<View>(R.id.img_shose).setOnClickListener {
            // sound is assigned further down in onCreate. This handler relies on the click coming
            // after onCreate has finished, because sound!! throws while it is still null.
            sound!!.stop()
            findViewById<View>(R.id.ll_listen).setVisibility(View.GONE)
            findViewById<View>(R.id.replayy).visibility = View.GONE
            playFromChosenStart()
        }
        //مؤتر الأختيار
        mation_1 = AnimationUtils.loadAnimation(this, R.anim.animaa_one)
        findViewById<View>(R.id.img_shose).setAnimation(mation_1)

        val typeface = Typeface.createFromAsset(assets, "font/ar.ttf")
        mycustum = typeface
        findViewById<TextView>(R.id.s_name).setTypeface(mycustum)
        findViewById<TextView>(R.id.s_name).setText("ق")

        val typeface1 = Typeface.createFromAsset(assets, "font/qww.ttf")
        mycustum1 = typeface1
        findViewById<TextView>(R.id.tex_shose).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex_listen).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex_end).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex_first).setTypeface(mycustum1)

        findViewById<TextView>(R.id.ttex1).setTypeface(mycustum1)
        findViewById<TextView>(R.id.ttex2).setTypeface(mycustum1)
        findViewById<TextView>(R.id.ttex3).setTypeface(mycustum1)
        findViewById<TextView>(R.id.ttex4).setTypeface(mycustum1)

        findViewById<View>(R.id.playagain).setOnClickListener {
            findViewById<View>(R.id.wow).visibility = View.GONE
            findViewById<View>(R.id.fff).visibility = View.VISIBLE
            findViewById<View>(R.id.replayy).visibility = View.GONE
            sound!!.stop()
            // This is the same 1-based to 0-based mapping as in playFromChosenStart: label "1"
            // becomes index 0. The play-again button therefore restarts from the chosen start item.
            index = sp_f.selectedItem.toString().toInt() - 1
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            afd.close()
        }
        findViewById<View>(R.id.list).setOnClickListener { finish() }

        index = 0
        val r = resources
        ltr1_name = r.getStringArray(R.array.f5)
        findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
        // MediaPlayer.create already prepares the player, so start() can follow directly. Every
        // later track change reuses this same instance through reset(), and the completion
        // listener set on it stays in place.
        sound = MediaPlayer.create(this, verseSounds.get(index!!))
        requestAudioFocus()
        sound!!.start()

        findViewById<View>(R.id.pforward).setOnClickListener { view -> player() }
        findViewById<View>(R.id.ppack).setOnClickListener { view -> playPrevious() }
        // When a track finishes, playback advances automatically. looop() swaps this listener
        // between repeating the current track and advancing.
        sound!!.setOnCompletionListener { mediaPlayer ->
            player()
        }
        findViewById<View>(R.id.replayy).setOnClickListener { v ->
            findViewById<View>(R.id.replayy).visibility = View.GONE
            sound!!.stop()
            index = sp_f.selectedItem.toString().toInt() - 1
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            afd.close()
        }
    }

    fun player() {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0, 0)
        sound!!.stop()
        findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true

        // The TextView to animate
        val textView = findViewById<TextView>(R.id.tex_soar)

        // Create the ScaleAnimation
        val a: Animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        // Set the duration of the animation in milliseconds
        a.duration = 600

        // Set the OvershootInterpolator as the animation interpolator
        a.interpolator = OvershootInterpolator()

        // Start the animation
        textView.startAnimation(a)
        // Moving past the last entry makes get() throw ArrayIndexOutOfBoundsException. This
        // happens at index 45, since verseSounds has 45 entries and indices 0..44. The catch treats
        // that as the end of the list. Any other failure inside this block, such as a failed
        // prepare(), also lands in the same end view.
        try {
            // sp_end's label is 1-based, so the item at index label - 1 is the chosen end: once it
            // has played, playback stops before the next item shows or starts. If the end item lies
            // behind the current index, this check never fires and playback runs until the catch.
            // After the last item the catch shows the end view instead.
            if (index!! + 1 == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt() && index!! + 1 < verseSounds.size) {
                sound!!.stop()
                findViewById<View>(R.id.replayy).visibility = View.VISIBLE
                return
            }
            index = index!! + 1
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            // reset() returns the player to the idle state, so setDataSource/prepare can follow.
            // The earlier stop() call alone does not allow a new data source.
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            // The descriptor is closed only after prepare(). If any call above throws, afd is
            // never closed.
            afd.close()
        } catch (e: Exception) {
            // No next item: show the end view
            findViewById<View>(R.id.wow).visibility = View.VISIBLE
            findViewById<View>(R.id.replayy).visibility = View.VISIBLE
            findViewById<View>(R.id.fff).visibility = View.GONE
        }
    }

    fun playPrevious() {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0, 0)
        findViewById<View>(R.id.replayy).visibility = View.GONE
        sound!!.stop()
        findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true

        // The TextView to animate
        val textView = findViewById<TextView>(R.id.tex_soar)

        // Create the ScaleAnimation
        val a: Animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        // Set the duration of the animation in milliseconds
        a.duration = 600

        // Set the OvershootInterpolator as the animation interpolator
        a.interpolator = OvershootInterpolator()

        // Start the animation
        textView.startAnimation(a)
        // At index 0, stepping back gives -1 and get() throws. The catch then reloads item 0, so
        // "previous" never goes below the first entry.
        try {
            index = index!! - 1
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            afd.close()
        } catch (e: Exception) {
            sound!!.stop()
            index = 0
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            afd.close()
        }
    }

    /**
     * This listener only takes effect once requestAudioFocus() has registered it with the
     * AudioManager.
     */
    override fun onAudioFocusChange(state: Int) {
        when (state) {
            AudioManager.AUDIOFOCUS_GAIN -> sound!!.setVolume(
                MAX_VOLUME,
                MAX_VOLUME
            )

            // The player is kept, so every control still works after the loss.
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (sound!!.isPlaying) sound!!.pause()
            }

            // A transient loss only pauses playback, so the position is kept for when focus
            // returns.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (sound!!.isPlaying) sound!!.pause()
            }

            // While ducking, volume drops to MIN_VOLUME (10%). The AUDIOFOCUS_GAIN branch raises
            // it back to MAX_VOLUME.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (sound!!.isPlaying) sound!!.setVolume(
                    MIN_VOLUME,
                    MIN_VOLUME
                )
            }
        }
    }

    /**
     * This requests permanent focus on STREAM_MUSIC and returns true only when the request is
     * granted. It also sets audioManager, which removeAudioFocus() needs before it can run.
     */
    private fun requestAudioFocus(): Boolean {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val result = audioManager.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun removeAudioFocus(): Boolean {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)
    }

    fun playFromChosenStart() {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0, 0)
        sound!!.stop()
        findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true

        // The TextView to animate
        val textView = findViewById<TextView>(R.id.tex_soar)

        // Create the ScaleAnimation
        val a: Animation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        // Set the duration of the animation in milliseconds
        a.duration = 600

        // Set the OvershootInterpolator as the animation interpolator
        a.interpolator = OvershootInterpolator()

        // Start the animation
        textView.startAnimation(a)
        // This first assignment is overwritten by the assignment inside the try block below, so
        // only that one decides which item plays.
        index = findViewById<Spinner>(R.id.sp_first).selectedItem.toString().toInt()
        try {
            // This maps the 1-based spinner label to a 0-based index. Picking "1" gives index 0,
            // which plays R.raw.f5_1 and shows ltr1_name[0].
            index =
                findViewById<Spinner>(R.id.sp_first).selectedItem.toString().toInt() - 1 //ضروري-1
            findViewById<TextView>(R.id.tex_soar).text = ltr1_name!!.get(index!!)
            val afd = resources.openRawResourceFd(verseSounds.get(index!!))
            sound!!.reset()
            sound!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
            sound!!.prepare()
            sound!!.start()
            afd.close()
            // The stop check compares the 0-based index with the 1-based label from sp_end. So
            // when the start is one below the chosen end, the item just before the end starts and
            // is stopped at once. For example, with start "5" and end "6", index becomes 5 and the
            // check stops f5_6.
            if (index == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt()) {
                sound!!.stop()
                findViewById<View>(R.id.replayy).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            findViewById<View>(R.id.replayy).visibility = View.VISIBLE
        }
    }

    fun play(v: View) {
        // When playing is true, the player is paused and the icon switches to "play". The flag is
        // then inverted so the next press resumes.
        if (playing) {
            sound!!.pause()
            findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.pplay)
        } else {
            sound!!.start()
            findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        }
        playing = !playing
    }

    fun looop(v: View) {
        // When repeat is 0, the completion listener restarts the same track, giving an endless
        // repeat. Otherwise it restores auto-advance through player().
        if (repeat == 0) {
            val animator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.looop),
                "rotation",
                5f,
                5f,
                5f,
                -5f,
                0f
            )
            // With 10 repeats at 100 ms each, the run lasts 11 × 100 = 1100 ms. The first three
            // keyframes are all 5f, so the view tilts to 5°, swings to -5° and settles at 0°.
            animator.setRepeatCount(10)
            animator.setDuration(100)
            animator.start()

            sound!!.setOnCompletionListener { mediaPlayer ->
                findViewById<View>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
                sound!!.start()
            }
            Toast.makeText(this, "تكرار الاية باستمرار", Toast.LENGTH_SHORT).show()
            findViewById<View>(R.id.looop).setBackgroundResource(R.drawable.rep1)
        } else {
            val animator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.looop),
                "rotation",
                5f,
                5f,
                5f,
                -5f,
                0f
            )
            animator.setRepeatCount(10)
            animator.setDuration(100)
            animator.start()
            sound!!.setOnCompletionListener { mediaPlayer -> player() }
            Toast.makeText(this, "ايقاف التكرار والتشغيل التلقائى", Toast.LENGTH_SHORT).show()
            findViewById<View>(R.id.looop).setBackgroundResource(R.drawable.rep2)
        }
        repeat = 1 - repeat
    }

    override fun onDestroy() {
        removeAudioFocus()
        sound!!.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (sound!!.isPlaying) {
            sound!!.stop()
            finish()
        } else {
            finish()
        }
    }

    companion object {
        const val MIN_VOLUME: Float = 0.1f
        const val MAX_VOLUME: Float = 1f
    }
}
