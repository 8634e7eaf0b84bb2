/*
 * Keeps IdlePackageDialog's package count input to at most six characters by removing the
 * character just typed.
 */
package com.aldero.customview;

import android.text.Editable;
import android.text.TextWatcher;

final class SixCharLimitWatcher implements TextWatcher
{
    /**
     * Its packageCountInput is read on every text change, so it must be set before typing starts.
     */
    final IdlePackageDialog owner;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence charSequence=null;
    
    SixCharLimitWatcher(IdlePackageDialog dialog)
    {
      owner = dialog;
    }
    
    @Override
    public final void afterTextChanged(Editable editable)
    {
      // Cursor positions are read after the edit, so selectionStart sits just past the new
      // character and deleting from selectionStart-1 removes it.
      this.selectionStart=owner.packageCountInput.getSelectionStart();
      selectionEnd=owner.packageCountInput.getSelectionEnd();
      // drop the last typed character once the text is longer than six characters
      if (this.charSequence.length()>6)
      {
        editable.delete(this.selectionStart-1, selectionEnd);
        int i=selectionStart;
        owner.packageCountInput.setText(editable);
        owner.packageCountInput.setSelection(i);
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
