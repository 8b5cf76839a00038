/*
 * Forwards three app-defined broadcast actions to a RefreshListener: a sort request, and the
 * removal or addition of a tab named by a package-name extra. An instance built with the
 * no-argument constructor has no listener and drops every broadcast.
 */
package com.valratix.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshBroadCastRevice extends BroadcastReceiver {
    public interface RefreshListener{
    	public void onSortRequested();
    	public void onTabRemoved(String pkgName);
    	public void onTabAppended(String pkgName);
    	
    }
    
    private RefreshListener listener;
    public RefreshBroadCastRevice() {
    }
    public RefreshBroadCastRevice(RefreshListener listener){
    	this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(listener == null) return;
    	
    	if ("com_valratix_animatedlovestickers_sort_refresh_list_action".equals(intent.getAction())) {
    		listener.onSortRequested();
        }else if("com_valratix_animatedlovestickers_remove_tab_ontop_action".equals(intent.getAction())){
        	// Remove and append are skipped when the extra is missing or empty, so the listener
        	// never gets null or an empty string.
        	String pkgName = intent.getStringExtra("com_valratix_animatedlovestickers_remove_pkg_name");
        	if(pkgName != null && !"".equals(pkgName))
        		listener.onTabRemoved(pkgName);
        }else if("com_valratix_animatedlovestickers_append_tab_ontop_action".equals(intent.getAction())){
        	// The append action reads the same extra key as the remove action.
        	String pkgName = intent.getStringExtra("com_valratix_animatedlovestickers_remove_pkg_name");
        	if(pkgName != null && !"".equals(pkgName))
        		listener.onTabAppended(pkgName);
        }
    }
}
