/*
 * EditText that caps its content by encoded byte length (32 by default) rather than by character
 * count. A TextWatcher measures the text's bytes in onTextChanged and, when the text is over the
 * cap, records a cut index one character before the end. afterTextChanged then deletes from that
 * index to the cursor. The two callbacks share mintNowByteLength and mintCutStringlength, so they
 * rely on onTextChanged running first for each edit.
 */
package com.box.satrizon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextByteLength extends EditText
{
    public static final String TAG="EditTextByteLength";

    private int mintMaxByteLength = 32;
    private int mintNowByteLength;
    private int mintCutStringlength;

    public EditTextByteLength(Context context)
    {
        super(context);
        addTextChangedListener(mtxtWatch);
    }

    public EditTextByteLength(Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        addTextChangedListener(mtxtWatch);
    }

    /**
     * Takes effect on the next edit; text already in the field is not re-checked.
     */
    public void setMaxByteLength(int maxLen)
    {
        this.mintMaxByteLength = maxLen;
    }

    public int getMaxByteLength()
    {
        return this.mintMaxByteLength;
    }

    TextWatcher  mtxtWatch = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String strNowText = getText().toString();
            byte[] baText = strNowText.getBytes();
            // getBytes uses the platform default charset. Example with UTF-8 and a cap of 32: 31
            // ASCII bytes plus one 3-byte character gives 34, which is over the cap.
            mintNowByteLength = baText.length;
            if(mintNowByteLength > mintMaxByteLength)
            {
                // Moving the cursor to the end makes getSelectionEnd in afterTextChanged equal the
                // text length, so the delete removes the tail.
                setSelection(length());

                // Over the byte limit: mark the last character to be cut in afterTextChanged.
                int intNowStrLength = strNowText.length();
                if( intNowStrLength > 0 )
                {
                    mintCutStringlength = intNowStrLength - 1;
                }
                else
                {
                    mintCutStringlength = 0;
                }
           }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if(mintNowByteLength > mintMaxByteLength)
            {
                int intNowStrLength = getSelectionEnd();
                // The delete changes the text again and re-enters this watcher, so trailing
                // characters keep being removed one pass at a time until the byte count is within
                // the cap.
                s.delete(mintCutStringlength,intNowStrLength);
            }
        }
    };
}
