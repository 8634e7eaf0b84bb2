/*
 * Keeps FlowLimitDialog's limit input to at most four characters by removing the character just
 * typed.
 */
package com.aldero.customview;

import android.text.Editable;
import android.text.TextWatcher;

final class FourCharLimitWatcher implements TextWatcher
{
    final FlowLimitDialog owner;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence charSequence=null;
    
    FourCharLimitWatcher(FlowLimitDialog dialog)
    {
      owner = dialog;
    }
    
    @Override
    public final void afterTextChanged(Editable editable)
    {
      // Cursor positions are read after the edit, so selectionStart sits just past the new
      // character and deleting from selectionStart-1 removes it.
      this.selectionStart=owner.limitInput.getSelectionStart();
      selectionEnd=owner.limitInput.getSelectionEnd();
      // drop the last typed character once the text is longer than four characters
      if (this.charSequence.length()>4)
      {
        editable.delete(this.selectionStart-1, selectionEnd);
        int i=selectionStart;
        owner.limitInput.setText(editable);
        owner.limitInput.setSelection(i);
      }
    }
    
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
      // Stored for afterTextChanged, which TextWatcher calls after this method for the same edit.
      this.charSequence=charSequence;
    }
    
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
      
    }
}
