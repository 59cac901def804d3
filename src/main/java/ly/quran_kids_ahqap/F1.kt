/*
 * Plays a surah one verse at a time from 35 raw audio resources, showing each verse's entry from
 * the f1 string array in tex_soar and reusing a single MediaPlayer for every verse. onCreate fills
 * the start and end spinners, wires the buttons and starts verse 1. After that, the completion
 * listener, the forward and back buttons and the range panel all move the shared index and run the
 * same reset, setDataSource, prepare, start sequence on sound. player advances and stops at the
 * end spinner's verse, playPrevious steps back, playFromChosenStart jumps to the start spinner's
 * verse, and looop swaps the completion listener between repeating and advancing. Audio focus is
 * requested once at startup and abandoned in onDestroy, where the player is released.
 */
package ly.quran_kids_ahqap

import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

/**
 * Handles its own audio focus changes, so this instance is the listener passed to
 * requestAudioFocus and abandonAudioFocus.
 */
class F1 : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    lateinit var mycustum: Typeface
    lateinit var mycustum1: Typeface
    internal lateinit var mation_1: Animation
    /**
     * The one player used for every verse. onCreate assigns it, and every later method
     * dereferences it with !!, so none of them may run before that assignment.
     */
    var sound: MediaPlayer? = null
    /**
     * Verse texts from R.array.f1, read with the same index as verseSounds, so position i in both
     * belongs to verse i + 1.
     */
    var ltr1_name: Array<String>? = null
    /**
     * Zero-based position of the current verse. Spinner numbers are one-based, so spinner value 7
     * maps to index 6.
     */
    var index: Int? = null
    /**
     * Tells play whether to pause or resume next. It starts true because onCreate starts playback,
     * and player, playPrevious and playFromChosenStart set it back to true.
     */
    var playing: Boolean = true
    lateinit var audioManager: AudioManager
    /**
     * 35 raw audio resources in verse order. Its size is the bound player tests before advancing.
     */
    var verseSounds: Array<Int> = arrayOf(R.raw.f1_1, R.raw.f1_2, R.raw.f1_3, R.raw.f1_4, R.raw.f1_5, R.raw.f1_6, R.raw.f1_7,
        R.raw.f1_8, R.raw.f1_9, R.raw.f1_10, R.raw.f1_11, R.raw.f1_12, R.raw.f1_13, R.raw.f1_14,
        R.raw.f1_15, R.raw.f1_16, R.raw.f1_17, R.raw.f1_18, R.raw.f1_19, R.raw.f1_20, R.raw.f1_21,
        R.raw.f1_22, R.raw.f1_23, R.raw.f1_24, R.raw.f1_25, R.raw.f1_26, R.raw.f1_27, R.raw.f1_28,
        R.raw.f1_29, R.raw.f1_30, R.raw.f1_31, R.raw.f1_32, R.raw.f1_33, R.raw.f1_34, R.raw.f1_35
    )
    /**
     * 0 while finished verses advance through player, 1 while they restart. looop flips it.
     */
    var repeat: Int = 0
    /**
     * Builds the screen, wires the handlers, then starts verse 1. The click handlers capture
     * spinner and touch sound only when clicked, which is after sound is assigned further down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.m1)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // With a null container the ad callback adds nothing to the layout, so only the ad request
        // is made.
        AdmobAds.loadNativeAds(this, null)
        // Ascending, so the start spinner's default first item is verse 1.
        val spinnerArray = arrayOf("1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20",
            "21","22","23","24","25","26","27","28","29","30","31","32","33","34","35")
        val spinner  = findViewById<Spinner>(R.id.sp_first)
        val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerArray)
        spinner.adapter = spinnerArrayAdapter

        // Descending, so the end spinner's default first item is 35 and the default range is the
        // whole surah.
        val spinnerArray1 = arrayOf("35","34","33","32","31","30","29","28","27","26","25","24","23","22","21","20","19","18","17","16",
            "15","14","13","12","11","10","9","8","7","6","5","4","3","2","1")
        val spinner1  = findViewById<Spinner>(R.id.sp_end)
        val spinnerArrayAdapter1 = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerArray1)
        spinner1.adapter = spinnerArrayAdapter1
        val ll_listen = findViewById<LinearLayout>(R.id.ll_listen)
        // An empty listener still makes the panel clickable, so taps on the range panel are
        // consumed there and do not reach views behind it.
        ll_listen.setOnClickListener {  }
        val shose_a = findViewById<LinearLayout>(R.id.shose_a)
        shose_a.setOnClickListener {
            ll_listen.visibility = View.VISIBLE
        }
        val img_close_shose = findViewById<ImageView>(R.id.img_close_shose)
        img_close_shose.setOnClickListener {
            ll_listen.visibility = View.GONE
        }

        val img_shose = findViewById<ImageView>(R.id.img_shose)
        img_shose.setOnClickListener {
            // Stops the current verse before playFromChosenStart loads the chosen one.
            sound!!.stop()
            ll_listen.visibility = View.GONE
            findViewById<ImageView>(R.id.replayy).visibility = View.GONE
            playFromChosenStart()
        }
        mation_1 = AnimationUtils.loadAnimation(this, R.anim.animaa_one)
        img_shose.animation = mation_1
        mycustum = Typeface.createFromAsset(assets, "font/ar.ttf");
        findViewById<TextView>(R.id.s_name).typeface = mycustum
        findViewById<TextView>(R.id.s_name).setText("الأحقاف")
        mycustum1 = Typeface.createFromAsset(assets, "font/qww.ttf");
        findViewById<TextView>(R.id.tex_shose).typeface = mycustum1
        findViewById<TextView>(R.id.tex_listen).typeface = mycustum1
        findViewById<TextView>(R.id.tex_end).typeface = mycustum1
        findViewById<TextView>(R.id.tex_first).typeface = mycustum1
        findViewById<TextView>(R.id.ttex1).typeface = mycustum1
        findViewById<TextView>(R.id.ttex2).typeface = mycustum1
        findViewById<TextView>(R.id.ttex3).typeface = mycustum1
        findViewById<TextView>(R.id.ttex4).typeface = mycustum1
        // Restarts at the start spinner's verse after player's catch block has shown the wow
        // panel, and brings the fff layout back.
        findViewById<LinearLayout>(R.id.playagain).setOnClickListener {
            findViewById<LinearLayout>(R.id.wow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fff).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.replayy).visibility = View.GONE
            sound!!.stop()
            // Spinner text is one-based, so "1" gives index 0.
            index = spinner.selectedItem.toString().toInt() - 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            // reset puts the already used player back into the idle state that setDataSource
            // needs.
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            // The asset descriptor is closed only after the player has been given the data and
            // started. Every verse load in this class uses this order.
            asset.close()
        }
        findViewById<LinearLayout>(R.id.list).setOnClickListener {
            finish()
        }

        // index and ltr1_name must be set before the first verse text is shown and its audio is
        // created.
        index = 0
        ltr1_name = resources.getStringArray(R.array.f1)
        findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
        // MediaPlayer.create returns a prepared player, so start follows directly. Later loads
        // call prepare themselves after setDataSource.
        sound = MediaPlayer.create(this, verseSounds[index!!])
        // The grant result is ignored, and playback starts either way.
        requestAudioFocus()
        sound!!.start()
        findViewById<ImageView>(R.id.pforward).setOnClickListener {
            player()
        }
        findViewById<ImageView>(R.id.ppack).setOnClickListener {
            playPrevious()

        }
        // Auto-advance by default: each finished verse calls player. looop may replace this
        // listener later.
        sound!!.setOnCompletionListener {
            player()
        }
        val replayy = findViewById<ImageView>(R.id.replayy)
        // The same restart as playagain, but the wow and fff panels are left as they are.
        replayy.setOnClickListener {
            replayy.visibility = View.GONE
            sound!!.stop()
            index = spinner.selectedItem.toString().toInt() - 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            asset.close()
        }
    }

    /**
     * Advances to the next verse unless the current one is the end spinner's verse. With end 10,
     * finishing index 9 gives 9 + 1 == 10 and 10 < 35, so playback stops and replay appears. With
     * end 35 at index 34 the size test fails, index becomes 35, indexing past the 35 entries
     * throws, and the catch runs. If the end is below the current verse the equality never holds,
     * and playback runs on to the last verse.
     */
    fun player()
    {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0,0)
        sound!!.stop()
        findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true
        // Grows tex_soar from zero to full size around its centre over 600 ms.
        // OvershootInterpolator briefly passes full size before settling.
        val mation = ScaleAnimation(0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mation.setDuration(600)
        mation.setInterpolator(OvershootInterpolator())
        findViewById<TextView>(R.id.tex_soar).startAnimation(mation)
        try {
            if (index!! + 1 == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt() && index!! + 1 < verseSounds.size){
                sound!!.stop()
                findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
                return
            }
            // index moves before the load. If the load throws, index stays one past the last verse
            // until playagain or replayy resets it from the start spinner.
            index = index!! + 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            asset.close()
        }
        catch (e:java.lang.Exception)
        {
            // Reached when advancing runs past the last entry. It shows the wow panel and the
            // replay button and hides fff.
            findViewById<LinearLayout>(R.id.wow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fff).visibility = View.GONE

        }

    }
    /**
     * Steps back one verse. At index 0 the decrement gives -1, the array access throws, and the
     * catch replays verse 1 with index reset to 0.
     */
    fun playPrevious()
    {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0,0)
        // Hides replay, which player or playFromChosenStart may have shown at the range end.
        findViewById<ImageView>(R.id.replayy).visibility = View.GONE
        sound!!.stop()
        findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true
        val mation = ScaleAnimation(0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mation.setDuration(600)
        mation.setInterpolator(OvershootInterpolator())
        findViewById<TextView>(R.id.tex_soar).startAnimation(mation)
        try {
            index = index!! - 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            asset.close()
        }
        catch (e:Exception)
        {
            sound!!.stop()
            index =0
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            asset.close()
        }
    }

    /**
     * Gain restores full volume after ducking. Permanent and transient losses pause only a playing
     * player. A duckable loss lowers both channels to 10% volume.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                sound!!.setVolume(1.0f, 1.0f)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                if (sound!!.isPlaying) sound!!.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (sound!!.isPlaying) sound!!.pause()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (sound!!.isPlaying) {
                sound!!.setVolume(0.1f, 0.1f)
            }
        }
    }

    /**
     * Requests lasting focus on the music stream with this activity as the listener. It stores
     * audioManager for removeAudioFocus and returns true only when focus is granted.
     */
    private fun requestAudioFocus(): Boolean {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result: Int =
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Reads the audioManager that requestAudioFocus sets, so it must not run before that call.
     * onDestroy is its only caller.
     */
    private fun removeAudioFocus(): Boolean {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)
    }

    /**
     * Jumps to the start spinner's verse, for example "5" gives index 4, and loads it with the
     * shared sequence.
     */
    fun playFromChosenStart()
    {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0,0)
        sound!!.stop()
        findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true
        val mation = ScaleAnimation(0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mation.setDuration(600)
        mation.setInterpolator(OvershootInterpolator())
        findViewById<TextView>(R.id.tex_soar).startAnimation(mation)
        index = findViewById<Spinner>(R.id.sp_first).selectedItem.toString().toInt()
        try {
            index = index!! - 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            val asset = resources.openRawResourceFd(verseSounds[index!!])
            sound!!.reset()
            sound!!.setDataSource(
                asset.fileDescriptor,
                asset.startOffset,
                asset.declaredLength
            )
            sound!!.prepare()
            sound!!.start()
            asset.close()
            // Compares the zero-based index with the end spinner's one-based number. Playback
            // stops at once only when start is exactly one above end, for example start 5 (index
            // 4) and end 4.
            if (index == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt()){
                sound!!.stop()
                findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
            }
        }

        catch (e:java.lang.Exception)
        {
            // Any exception while loading the chosen verse only shows the replay button.
            findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE

        }
    }
    /**
     * Pause/resume toggle driven by playing. The icon shows pplay while paused and ppause while
     * playing.
     */
    fun play(view: View) {
        if (playing) {
            sound!!.pause()
            findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.pplay)

        } else {
            sound!!.start()
            findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        }
        playing = !playing


    }
    /**
     * Toggles repeat mode. With repeat 0 the completion listener restarts the same verse and the
     * icon becomes rep1. Otherwise auto-advance through player is restored and the icon becomes
     * rep2. Both branches wiggle the looop icon through rotations 5, 5, 5, -5, 0 over 100 ms,
     * repeated 10 more times, about 1.1 s in all.
     */
    fun looop(view: View) {
        if (repeat == 0) {
            val animator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.looop), "rotation", 5f,5f,5f,
                -5f, 0f
            )
            animator.repeatCount = 10
            animator.duration = 100
            animator.start()
            // start after completion replays the same loaded verse without calling setDataSource
            // again.
            sound!!.setOnCompletionListener {

                findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
                sound!!.start()
            }

            Toast.makeText(this, "تكرار الاية باستمرار", Toast.LENGTH_SHORT).show()
            findViewById<ImageView>(R.id.looop).setBackgroundResource(R.drawable.rep1)
        } else {
            val animator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.looop), "rotation", 5f,5f,5f,
                -5f, 0f
            )
            animator.repeatCount = 10
            animator.duration = 100
            animator.start()
            sound!!.setOnCompletionListener {
                player()
            }
            Toast.makeText(this, "ايقاف التكرار والتشغيل التلقائى", Toast.LENGTH_SHORT).show()
            findViewById<ImageView>(R.id.looop).setBackgroundResource(R.drawable.rep2)
        }
        // Flips 0 to 1 and 1 to 0.
        repeat = 1 - repeat


    }
    /**
     * Abandons focus first and then releases the player. sound must not be used after release.
     */
    override fun onDestroy() {
        removeAudioFocus()
        sound!!.release()
        super.onDestroy()
    }
    /**
     * Stops playback if it is running. Either way the activity finishes.
     */
    override fun onBackPressed() {
        if (sound!!.isPlaying)
        {
            sound!!.stop()
            finish()
            return

        }

        finish()
        return

    }

}
