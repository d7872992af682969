/*
 * Collects a mnemonic phrase and a wallet name for a wallet import and hands them to the host
 * activity. onAttach requires the host to implement OnMnemonicListener. onViewCreated reads the
 * coin type from the arguments and wires a text watcher and the import button. Each edit runs
 * generateChip, which splits the phrase, stores the word count in mnemonicsPhraseSize and redraws
 * one chip per word while there are at most 12. onClick checks that the name, coin type and phrase
 * are all filled in and that the count is exactly 12 before calling onMnemonic.
 */
package com.tellatro.account.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.telnenor.security.StringDecoder

class ImportWalletMnemonicsFragment : BaseFragment() , View.OnClickListener {
    private var TAG=ImportWalletMnemonicsFragment::class.java.simpleName
    /**
     * Set only by generateChip when the phrase is non-empty; onClick trusts this count and does
     * not split the text again.
     */
    private var mnemonicsPhraseSize: Int = 0

    private var onMnemonicListener: OnMnemonicListener? = null
    private var coinType: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onMnemonicListener =
                try {
                    // A host that does not implement the interface fails at attach time with a
                    // ClassCastException built from its toString plus a decoded suffix.
                    context as OnMnemonicListener
                } catch (e: ClassCastException) {
                    throw ClassCastException(context.toString() + StringDecoder.decode("tzr"))
                }
    }

    interface OnMnemonicListener {
        fun onMnemonic(mnemonic: String, name: String)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

       return inflater.inflate(R.layout.fragment_import_wallet_mnemonics, container, false)

    }
    // Shows one chip per word of the entered mnemonic phrase
    private fun generateChip() {
        val importWalletMnemonicsPhraseEditText =requireView().findViewById<AppCompatEditText>( R.id.import_wallet_mnemonics_phrase_editText)

        // Empty or null text just clears the chips.
        if (importWalletMnemonicsPhraseEditText.text.isNullOrEmpty()) {
            requireView().findViewById<ChipGroup>(R.id.import_wallet_chip_group).removeAllViews()
        } else {
            // trim comes first, so separators at the ends add no words. Between words, two
            // delimiters in a row still give an empty entry that is counted, so "a" and "b" with a
            // doubled delimiter give a size of 3.
            val words = requireView().findViewById<AppCompatEditText>(R.id.import_wallet_mnemonics_phrase_editText).text.toString().trim().split(StringDecoder.decode("\u007fxw"))

            mnemonicsPhraseSize=words.size
            AppLogger.d(TAG,StringDecoder.decode("\u007fxt") + mnemonicsPhraseSize)

            val context = mContext!!
            val chipBackground = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.chip_background_color))
            // With 12 or fewer words the chips are rebuilt. With 13 or more, the old chips stay
            // and the max-length toast shows again on each further edit.
            if(mnemonicsPhraseSize<=12) {
                // The group is cleared first so each edit rebuilds it instead of adding chips onto
                // the old ones.
                requireView().findViewById<ChipGroup>(R.id.import_wallet_chip_group).removeAllViews()

                for (word in words) {
                    val chip = Chip(context)
                    chip.text = word
                    chip.chipBackgroundColor = chipBackground
                    chip.setTextColor(ContextCompat.getColor(mContext!!, R.color.create_wallet_mnemonics_color))
                    chip.chipCornerRadius = 15f
                    chip.textSize = 14f
                    chip.textStartPadding = 10f
                    chip.textEndPadding = 10f
                    chip.typeface=ResourcesCompat.getFont(mContext!!,R.font.exo_2)

                    requireView().findViewById<ChipGroup>(R.id.import_wallet_chip_group).addView(chip)
                }
            }
            else
            {
                val message=getString(R.string.mnemonics_max_length)
                showToast(message)
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.import_wallet_mnemonics_start_import_button -> {
                AppLogger.d(TAG,StringDecoder.decode("u{t") + mnemonicsPhraseSize)
                 // An empty name, a null or empty coinType, or an empty phrase shows the
                 // complete-info toast, and these are checked before the word count.
                 if (requireView(). findViewById<AppCompatEditText>(R.id.import_wallet_mnemonics_wallet_name_editText)?.text.isNullOrEmpty() || coinType.isNullOrEmpty() || requireView(). findViewById<AppCompatEditText>(   R.id.import_wallet_mnemonics_phrase_editText).text.isNullOrEmpty()) {
                    Toast.makeText(mContext, R.string.complete_info, Toast.LENGTH_SHORT).show()
                } else if (mnemonicsPhraseSize < 12 || mnemonicsPhraseSize > 12)
                {
                    // Any count other than 12, such as 11 or 13, lands here with the same message
                    // generateChip uses for too many words.
                    val message=getString(R.string.mnemonics_max_length)
                    showToast(message)
                }
                else {
                    // Passes the trimmed phrase text as typed, not the split word list, followed
                    // by the trimmed name.
                    onMnemonicListener?.onMnemonic(requireView().findViewById<AppCompatEditText>(R.id.import_wallet_mnemonics_phrase_editText).text.toString().trim(),requireView().findViewById<AppCompatEditText>(R.id.import_wallet_mnemonics_wallet_name_editText).text.toString().trim())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once when the view is created; while it is null or empty, every import attempt
        // stops at the complete-info check.
        coinType = arguments?.getString(StringDecoder.decode("~}t"))

        // Rebuilds the chips whenever the phrase changes
        requireView().findViewById<AppCompatEditText>(R.id.import_wallet_mnemonics_phrase_editText)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


                    }

                    override fun afterTextChanged(s: Editable?) {

                        // The count and chips are refreshed after every change, so onClick sees
                        // the word count from the latest non-empty text.
                        generateChip()

                    }

                })

        requireView().findViewById<AppCompatButton>(R.id.import_wallet_mnemonics_start_import_button)
                .setOnClickListener(this)
    }

}
