/*
 * Runs station-list requests one at a time. addTask queues the request parameters, and executeNext
 * starts an AsyncTask only when none is running. That task calls WsApi.GetListRadio in the
 * background. On the main thread it then reports the data or the error to the single listener,
 * clears the running flag and starts the next queued request. The listener should be registered
 * before addTask, because it is read only when a task finishes.
 */
package com.selridex.utils;

import android.os.AsyncTask;

import com.selridex.objet.JsonData;

import java.util.ArrayList;
import java.util.List;

public class WrapperRadios {

    String CODE_PAYS;
    String TYPE_RADIOS;

    WsApi api;

    List<ObjTask> actionsToRun;
    ObjTask objTaskEnCours;
    /**
     * Only one task runs at a time; it stays true from dispatch until onPostExecute finishes.
     */
    boolean taskRunning = false;

    protected WrapperRadios.OnEventDataReceived onEventData = null;

    public interface OnEventDataReceived {
        public void OnGetData(JsonData dataWs);
        public void OnError(String error);
    }

    public WrapperRadios(WsApi wsApi,String TYPE_RADIOS, String pCODE_PAYS)
    {
        actionsToRun = new ArrayList<>();
        api = wsApi;
        CODE_PAYS = pCODE_PAYS;
        this.TYPE_RADIOS = TYPE_RADIOS;
    }

    public void SetOnEventListenerCall(WrapperRadios.OnEventDataReceived e){
        onEventData = e;
    }

    public class ObjTask
    {
        public int page;
        public String search;
        public boolean liked;
        public int idFiltreCat;
        public boolean trending;
    }

    public void addTask(int page,String search,boolean liked,int idFiltreCat,boolean trending)
    {
        ObjTask objt = new ObjTask();
        objt.page = page;
        objt.search = search;
        objt.idFiltreCat = idFiltreCat;
        objt.liked = liked;
        objt.trending = trending;
        actionsToRun.add(objt);
        // If a request is already running, this call does nothing, and the new task waits until
        // that request completes.
        executeNext();
    }

    private void executeNext()
    {
        if(!taskRunning && !actionsToRun.isEmpty())
        {
            taskRunning = true;
            // Queued requests run in the order they were added: the head is taken and removed.
            objTaskEnCours = actionsToRun.get(0);
            actionsToRun.remove(0);
            new WsApiAsync().execute();
        }
    }

    //--------------------------------------------------------
    //
    //     ASYNC
    //
    //--------------------------------------------------------
    private class WsApiAsync extends AsyncTask<String, Void, String>
    {
        JsonData data = new JsonData();
        boolean error = false;
        String errorMessage = "";

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(String... arg0){

            try {
                // The page is sent as text, so page -1 becomes "-1".
                data = api.GetListRadio(CODE_PAYS,String.valueOf(objTaskEnCours.page), objTaskEnCours.search, objTaskEnCours.liked, objTaskEnCours.idFiltreCat, objTaskEnCours.trending);
            }
            catch (Exception e) {
                e.printStackTrace();
                // getMessage can return null; onPostExecute turns that into an empty string.
                errorMessage = e.getMessage();
                error = true;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result)
        {

            try{
                if(errorMessage == null)
                    errorMessage = "";
                if (error) {
                    onEventData.OnError(errorMessage);
                } else {
                    // The response is stamped with the page it was requested for, so the listener
                    // can tell which page arrived.
                    data.page = objTaskEnCours.page;
                    if (onEventData != null) {
                        onEventData.OnGetData(data);
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions from the listener are caught and logged, so the flag reset and the
                // next dispatch below still run.
                e.printStackTrace();
            }

            taskRunning = false;
            executeNext();
        }
    }//end Async
}
