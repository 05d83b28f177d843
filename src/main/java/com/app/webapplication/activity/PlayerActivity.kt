/*
 * Plays a list of videos in a VideoView, starting at the index carried in the JSON that
 * startPlayActivity puts in the intent. onCreate parses that JSON and sets a completion listener.
 * play() stores the position and starts its URL, and the listener reads that stored index. So a
 * type-0 list moves on one entry for each completion, and every other type closes on its first
 * completion.
 */
package com.app.webapplication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import com.app.webapplication.R
import com.app.webapplication.bean.PlayInfo
import com.blankj.utilcode.util.GsonUtils

/**
 * Plays list[index] of a PlayInfo. On demand (type 0) the next entry follows when one ends, and the
 * player closes after the last; a live course plays its one stream.
 */
class PlayerActivity : FragmentActivity() {

    private lateinit var videoView: VideoView
    private lateinit var playInfo: PlayInfo
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        videoView = findViewById(R.id.video_view)
        playInfo = GsonUtils.fromJson(intent.getStringExtra(PLAY_INFO), PlayInfo::class.java)
        videoView.setOnCompletionListener {
            // With three entries at index 1, 2 < 3 plays entry 2. At index 2, 3 < 3 fails, so the
            // screen finishes.
            if (playInfo.type == 0 && index + 1 < playInfo.list.size) play(index + 1) else finish()
        }
        play(playInfo.index)
    }

    private fun play(position: Int) {
        index = position
        videoView.setVideoPath(playInfo.list[position].videoUrl)
        videoView.start()
    }

    override fun onDestroy() {
        videoView.stopPlayback()
        super.onDestroy()
    }

    companion object {
        private const val PLAY_INFO = "play_info"

        fun startPlayActivity(context: Context, json: String) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra(PLAY_INFO, json)
            context.startActivity(intent)
        }
    }
}
