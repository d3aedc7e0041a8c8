package com.calladex.meta.background.chat;

import android.content.Context;

import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaComperApplication;

import java.net.URI;

/**
 * Holds the app's single chat socket. getInstance refreshes context from the application on every
 * call.
 */
public class ChatSocketManager {

    private ChatSocketClient chatSocketClient;

    private static Context context;

    private static ChatSocketManager ourInstance = new ChatSocketManager();

    public static ChatSocketManager getInstance() {
        context = MetaComperApplication.getContext();
        return ourInstance;
    }

    private ChatSocketManager() {

    }

    public ChatSocketClient startSocketClient(){
        // A failed URI leaves the field null, so the next call retries. Once set, the field is
        // kept until stopSocketClient clears it, so later calls return the same client until then.
        if(chatSocketClient==null){
            try {

                chatSocketClient= ChatSocketClient.getChatSocketClient(new URI(AppConfig.getSocketServiceUrl()),context);
                if(!chatSocketClient.isConnecting()){
                    chatSocketClient.connect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chatSocketClient;
    }

    public void stopSocketClient(){
        if(chatSocketClient!=null){
            // Closing is skipped when the socket is already closed.
            if(!chatSocketClient.isClosed()){
                chatSocketClient.close();
            }
            chatSocketClient = null;
            ChatSocketClient.ChatSocketClientSingle = null;
        }
    }
}
