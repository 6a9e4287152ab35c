/*
 * Gives fragments shared helpers for short toasts and for reaching the host activity and its
 * component; every helper goes through getActivity(), so it expects an attached fragment.
 */
package com.jalnovik.gg.wulielves.common.fragment;

import android.app.Fragment;
import android.widget.Toast;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.common.component.HasComponent;

public abstract class BaseFragment extends Fragment {

    protected void showToastMessage(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    protected void showToastMessage(int strId){
        Toast.makeText(getActivity(),getActivity().getResources().getString(strId),Toast.LENGTH_SHORT).show();
    }

    protected <C> C getComponent(Class<C> componentType) {
        // Throws ClassCastException if the host activity doesn't implement HasComponent or its
        // component isn't of componentType.
        return componentType.cast(((HasComponent) getActivity()).getComponent());
    }

    public MainActivity getMainAct(){
        return (MainActivity) getActivity();
    }

}
