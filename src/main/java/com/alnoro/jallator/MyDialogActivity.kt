/*
 * Shows a screen dimmed by half that displays a title and a message taken from the starting
 * intent, and closes itself when the close button is tapped.
 */
package com.alnoro.jallator

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alnoro.jallator.main.databinding.ActivityDialogBinding

class MyDialogActivity : AppCompatActivity() {

    private var dialog: Dialog? = null



    lateinit var binding: ActivityDialogBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setDimAmount(0.5f)

        // An absent extra leaves the value null, and a TextView shows null as empty text.
        var title: String? = ""
        var msg: String? = ""
        if (intent != null) {
            title = intent.getStringExtra("title")
            msg = intent.getStringExtra("message")
        }
        binding.title.text = title
        binding.message.text = msg
        binding.closeButton.setOnClickListener(View.OnClickListener { dismissAndFinish() })
    }

    /**
     * Each call has its own try, so an exception from the dismiss still lets finish run.
     */
    private fun dismissAndFinish() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
