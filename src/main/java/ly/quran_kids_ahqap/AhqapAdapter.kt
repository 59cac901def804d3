/*
 * Binds each data entry to a recycler_row view: the name in a font loaded from assets, the id as
 * text, and the image. Tapping a row tilts it, plays a short sound, and 75 ms later starts F1 to
 * F5 through an Intent, chosen by the entry's id. Ids outside 0 to 4 start nothing. Every bind
 * also replays a scale-in animation on the row.
 */
package ly.quran_kids_ahqap

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AhqapAdapter (val surahList: ArrayList<data>): RecyclerView.Adapter<AhqapAdapter.ViewHolder>(){




    class ViewHolder(itemView:
                     View, var mydata: data? = null
    ) : RecyclerView.ViewHolder(itemView){

       /**
        * Each tap creates a new player and keeps only the latest reference; each player releases
        * itself once the sound has played.
        */
       var ss: MediaPlayer? = null
        /**
         * The font is loaded from assets once per ViewHolder the RecyclerView creates, not once
         * per bind.
         */
        var mycustum: Typeface? = Typeface.createFromAsset(itemView.context.assets ,"font/qww.ttf")
        /**
         * Runs on every bind and replaces the click listener, so a recycled holder always
         * navigates by the surah it was last bound to.
         */
        fun bindData( surah: data){

            val txtname = itemView.findViewById<TextView>(R.id.tx_name)

            val txtid = itemView.findViewById<TextView>(R.id.tx_age)

            val image = itemView.findViewById<ImageView>(R.id.iv_image)
            txtname.text= surah.name
            txtid.text=surah.id.toString()

image.setImageResource(surah.image)
            txtname.setTypeface(mycustum)
            itemView.setOnClickListener {
                // Tap feedback: the row tilts about its X axis through -30, 55 and -15 degrees,
                // then settles at 0, all within 100 ms.
                val oa1 = ObjectAnimator.ofFloat(itemView, "rotationX",  -30f,55f,-15f, 0f, 0f)
                oa1.duration=100
                oa1.start()
                ss = MediaPlayer.create(itemView.context, R.raw.blop)
                ss!!.setOnCompletionListener { it.release() }
                ss!!.start()
                // Navigation is posted 75 ms after the tap. Handler() is built inside the click
                // callback, so it uses the main thread's looper.
                Handler().postDelayed({
                    // Matches on surah.id, not on list position. For example, the entry with id 2
                    // starts F3 wherever it sits in the list.
                    when (surah.id) {

                        0 -> {
                            val intent = Intent(itemView.context, F1::class.java)

                            itemView.context.startActivity(intent)
                        }
                        1 -> {

                            val intent = Intent(itemView.context, F2::class.java)
                            itemView.context.startActivity(intent)
                        }
                        2 -> {

                            val intent = Intent(itemView.context, F3::class.java)
                            itemView.context.startActivity(intent)
                        }
                        3 -> {

                            val intent = Intent(itemView.context, F4::class.java)
                            itemView.context.startActivity(intent)
                        }
                        4 -> {

                            val intent = Intent(itemView.context, F5::class.java)
                            itemView.context.startActivity(intent)
                        }

                    }

                }, 75)
            }



            // Grows the row from zero to full size around its centre over 500 ms, and the
            // overshoot interpolator passes full size briefly before settling. Because this runs
            // on every bind, rows animate again when scrolled back into view.
            val anim = ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            anim.duration = 500
            anim.setInterpolator(OvershootInterpolator())
            itemView.startAnimation(anim)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val itemview = LayoutInflater.from(parent.context).inflate(R.layout.recycler_row,parent,false)

        return ViewHolder(itemview)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(surahList[position])
        holder.mydata=surahList[position]

    }

    /**
     * One row per list entry, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return surahList.size
    }


}
