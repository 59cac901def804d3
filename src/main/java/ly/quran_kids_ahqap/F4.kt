/*
 * Plays eighteen audio tracks from raw resources in order, showing the matching entry of the f4
 * string array in tex_soar for each one. It has controls to pause, step forward or back, loop the
 * current track, and play a range chosen with two spinners. Every control shares one MediaPlayer,
 * sound, and one 0-based position, index. They switch tracks by reset, setDataSource, prepare and
 * start on that same player. Completion normally calls player() to advance, and looop swaps that
 * listener for one that restarts the same track. onCreate must set index, ltr1_name and sound
 * before any handler runs, because all of them dereference those fields with !!.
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
 * Also acts as its own audio focus listener: requestAudioFocus and removeAudioFocus pass this to
 * the AudioManager.
 */
class F4 : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    lateinit var mycustum: Typeface
    lateinit var mycustum1: Typeface
    /**
     * Loaded in onCreate and attached to img_shose.
     */
    internal lateinit var mation_1: Animation
    /**
     * Created prepared by MediaPlayer.create in onCreate, then reused for every later track, and
     * released only in onDestroy.
     */
    var sound: MediaPlayer? = null
    /**
     * Track titles from R.array.f4, read with the same index as verseSounds.
     */
    var ltr1_name: Array<String>? = null
    /**
     * 0-based track position; spinner numbers are 1-based, so spinner "5" maps to index 4.
     */
    var index: Int? = null
    /**
     * Play/pause state: true while the verse plays; play toggles it, and a newly started verse
     * sets it again.
     */
    var playing: Boolean = true
    /**
     * Assigned only in requestAudioFocus; removeAudioFocus relies on that call having run first,
     * which onCreate ensures.
     */
    lateinit var audioManager: AudioManager
    /**
     * Position i plays the track the spinners label i + 1.
     */
    var verseSounds: Array<Int> = arrayOf(R.raw.f4_1, R.raw.f4_2, R.raw.f4_3, R.raw.f4_4, R.raw.f4_5, R.raw.f4_6, R.raw.f4_7,
        R.raw.f4_8, R.raw.f4_9, R.raw.f4_10, R.raw.f4_11, R.raw.f4_12
        , R.raw.f4_13, R.raw.f4_14, R.raw.f4_15, R.raw.f4_16, R.raw.f4_17, R.raw.f4_18
    )
    /**
     * Loop mode flag, 0 or 1: 0 means the next looop tap turns track looping on, and 1 means it
     * turns looping off.
     */
    var repeat: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.m1)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        AdmobAds.loadNativeAds(this, null)
        // Ascending 1 to 18, so the default first item starts playback from the first track.
        val spinnerArray = arrayOf("1","2","3","4","5","6", "7","8","9","10","11","12","13","14","15","16","17","18")
        val spinner  = findViewById<Spinner>(R.id.sp_first)
        val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerArray)
        // bind adapter to spinner
        spinner.adapter = spinnerArrayAdapter

        // Listed in reverse, so the default first item, "18", lets a range run to the last track.
        val spinnerArray1 = arrayOf("18","17","16","15","14","13","12","11","10","9","8","7","6","5","4","3","2","1")
        val spinner1  = findViewById<Spinner>(R.id.sp_end)
        val spinnerArrayAdapter1 = ArrayAdapter(this, android.R.layout.simple_list_item_1, spinnerArray1)
        // bind adapter to spinner
        spinner1.adapter = spinnerArrayAdapter1
        val ll_listen = findViewById<LinearLayout>(R.id.ll_listen)
        // An empty listener still makes the panel clickable, so taps on it are consumed there and
        // don't reach views behind it.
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
            // The current track is stopped before playFromChosenStart loads the chosen start track.
            sound!!.stop()
            ll_listen.visibility = View.GONE
            findViewById<ImageView>(R.id.replayy).visibility = View.GONE
            playFromChosenStart()
        }
        mation_1 = AnimationUtils.loadAnimation(this, R.anim.animaa_one)
        img_shose.animation = mation_1
        mycustum = Typeface.createFromAsset(assets, "font/ar.ttf");
        findViewById<TextView>(R.id.s_name).typeface = mycustum
        findViewById<TextView>(R.id.s_name).setText("الحجرات")
        mycustum1 = Typeface.createFromAsset(assets, "font/qww.ttf");
        findViewById<TextView>(R.id.tex_shose).typeface = mycustum1
        findViewById<TextView>(R.id.tex_listen).typeface = mycustum1
        findViewById<TextView>(R.id.tex_end).typeface = mycustum1
        findViewById<TextView>(R.id.tex_first).typeface = mycustum1
        findViewById<TextView>(R.id.ttex1).typeface = mycustum1
        findViewById<TextView>(R.id.ttex2).typeface = mycustum1
        findViewById<TextView>(R.id.ttex3).typeface = mycustum1
        findViewById<TextView>(R.id.ttex4).typeface = mycustum1
        // Replays the chosen range from sp_first's track after the end panel: it hides wow, shows
        // the player area fff again, and restarts at index number - 1.
        findViewById<LinearLayout>(R.id.playagain).setOnClickListener {
            findViewById<LinearLayout>(R.id.wow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fff).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.replayy).visibility = View.GONE
            sound!!.stop()
            index = spinner.selectedItem.toString().toInt() - 1
            findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
            // Raw resources are read through a descriptor with offset and length. reset() first
            // returns the stopped player to a state where a new data source is accepted.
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
        // Closes the screen; onDestroy then releases the player and gives up focus.
        findViewById<LinearLayout>(R.id.list).setOnClickListener {
            finish()
        }

        // Starts on the first track as soon as the screen opens, which matches playing starting as
        // true.
        index = 0
        ltr1_name = resources.getStringArray(R.array.f4)
        findViewById<TextView>(R.id.tex_soar).text = "${ltr1_name!![index!!]}"
        // create() returns an already prepared player, which is why start() follows without
        // prepare().
        sound = MediaPlayer.create(this, verseSounds[index!!])
        requestAudioFocus()
        sound!!.start()
        findViewById<ImageView>(R.id.pforward).setOnClickListener {
            player()
        }
        findViewById<ImageView>(R.id.ppack).setOnClickListener {
            playPrevious()

        }
        // Auto-advance: each finished track moves on through player(); looop replaces this
        // listener.
        sound!!.setOnCompletionListener {
            player()
        }
        val replayy = findViewById<ImageView>(R.id.replayy)
        // Same restart as playagain: it reloads the sp_first track and only hides this button.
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
     * Advances to the next track, unless the current one is the chosen end or the last, and resets
     * the play button to its pause icon.
     */
    fun player()
    {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0,0)
        sound!!.stop()
        findViewById<ImageView>(R.id.pplay).setBackgroundResource(R.drawable.ppause)
        playing = true
        // Scales the title from nothing to full size around its centre; the overshoot makes it
        // bounce past full size before settling.
        val mation = ScaleAnimation(0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        mation.setDuration(600)
        mation.setInterpolator(OvershootInterpolator())
        findViewById<TextView>(R.id.tex_soar).startAnimation(mation)
        try {
            // sp_end's number is 1-based, so the verse at index number - 1 is the chosen end: once
            // it has played, playback stops before the next verse shows or starts. After the last
            // verse the catch below shows the end panel instead.
            if (index!! + 1 == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt() && index!! + 1 < verseSounds.size){
                sound!!.stop()
                findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
                return
            }
            // Example with end "18" at index 17: 18 < 18 fails, index becomes 18, one past
            // verseSounds, and the out-of-range lookup throws into the catch.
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
            // past the last track: show the end panel
            findViewById<LinearLayout>(R.id.wow).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fff).visibility = View.GONE

        }

    }
    /**
     * Steps back one track. Stepping back from index 0 gives -1, the lookup throws, and the catch
     * reloads track 0.
     */
    fun playPrevious()
    {
        findViewById<ScrollView>(R.id.scrollView_main).smoothScrollTo(0,0)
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
            // Example: from index 3 this loads index 2, the track the spinners call "3".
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
            // before the first track: restart from the first one
            sound!!.stop()
            // Pinned back to 0 so the title and track are the first ones again, not left at -1.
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

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Regaining focus brings back the full volume, also after a duck.
                sound!!.setVolume(1.0f, 1.0f)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // The player is kept, so every control still works after the loss.
                if (sound!!.isPlaying) sound!!.pause()
            }
            // Only pauses; AUDIOFOCUS_GAIN restores volume but does not restart the track.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (sound!!.isPlaying) sound!!.pause()
            }
            // Ducking only lowers the volume to a tenth and leaves playback running.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (sound!!.isPlaying) {
                sound!!.setVolume(0.1f, 0.1f)
            }
        }
    }

    /**
     * Asks for lasting focus on the music stream and returns true only if it is granted.
     */
    private fun requestAudioFocus(): Boolean {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result: Int =
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Gives up the focus taken with this same listener; audioManager must already be set.
     */
    private fun removeAudioFocus(): Boolean {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)
    }

    /**
     * Starts the range chosen in the panel: it loads the sp_first track, and player() later stops
     * once the sp_end track has played.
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
            // Shifts the 1-based number read from sp_first to the 0-based index that ltr1_name and
            // verseSounds use, so "1" gives 0.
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
            // Compares the 0-based index with sp_end's 1-based number. Example: start "5" gives
            // index 4, end "4" matches, so the track is stopped at once and replay is shown. With
            // other ends below the start, player() never meets its end check and plays to the last
            // track.
            if (index == findViewById<Spinner>(R.id.sp_end).selectedItem.toString().toInt()){
                sound!!.stop()
                findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE
            }
        }

        catch (e:java.lang.Exception)
        {
            // Any exception while loading the chosen track still leaves the replay button shown.
            findViewById<ImageView>(R.id.replayy).visibility = View.VISIBLE

        }
    }
    /**
     * Bound to the play button; playing decides whether this tap pauses or resumes, and the icon
     * shows the opposite action.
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
     * Toggles looping of the current track and wobbles the loop icon as feedback.
     */
    fun looop(view: View) {
        if (repeat == 0) {
            // Rotation keyframes 5, 5, 5, -5, 0 over 100 ms; repeatCount 10 runs it 11 times,
            // about 1.1 s in all.
            val animator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(R.id.looop), "rotation", 5f,5f,5f,
                -5f, 0f
            )
            animator.repeatCount = 10
            animator.duration = 100
            animator.start()
            // While looping, each completion restarts the same track instead of advancing.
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
            // Restores the auto-advance listener that onCreate set.
            sound!!.setOnCompletionListener {
                player()
            }
            Toast.makeText(this, "ايقاف التكرار والتشغيل التلقائى", Toast.LENGTH_SHORT).show()
            findViewById<ImageView>(R.id.looop).setBackgroundResource(R.drawable.rep2)
        }
        // Flips 0 and 1, so the taps alternate between turning looping on and off.
        repeat = 1 - repeat


    }
    /**
     * Abandons focus and then releases the player; sound is never used after this.
     */
    override fun onDestroy() {
        removeAudioFocus()
        sound!!.release()
        super.onDestroy()
    }
    /**
     * Stops a running track first; both paths then close the screen, and onDestroy releases the
     * player.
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
