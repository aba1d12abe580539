/*
 * Shows a dialog with a title, a message and zero, one or two buttons. The constructor chosen
 * fixes the button count. onCreate, which runs when the dialog is first shown, inflates a layout
 * looked up by name and wires the buttons to the listener given through setListener. Title and
 * message are stored as plain text with their HTML markup removed.
 */
package com.daltetra.mcmsdk.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daltetra.mcmsdk.utils.Utils;

/**
 * Muestra un dialog con Titulo, mensaje şi Bottons.
 * 
 */

public class NotificationDialog extends Dialog {
	private String titulo, mensaje, txtBtnOk, txtBtnCancel;
	private Button btnOk, btnCerrar;
	/**
	 * Overwritten by every constructor; selects which buttons onCreate shows.
	 */
	private int tipoDialog = TIPO_DIALOGO.SIN_BOTONES;
	/**
	 * Must be set before a visible button is tapped, because the click handlers call it without a
	 * null check.
	 */
	private OnCLick listeners;

	public void setListener(OnCLick l) {
		listeners = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getResourceIdentifier(getContext(), "mt_dialog_ok_cancel_view", "layout"));

		// A null or empty title hides the title view instead of leaving a blank line.
		if (titulo != null && !titulo.equalsIgnoreCase("")) {
			((TextView) findViewById(Utils.getResourceIdentifier(getContext(), "dialog_title", "id"))).setVisibility(View.VISIBLE);
			((TextView) findViewById(Utils.getResourceIdentifier(getContext(), "dialog_title", "id"))).setText(titulo);
		} else {
			((TextView) findViewById(Utils.getResourceIdentifier(getContext(), "dialog_title", "id"))).setVisibility(View.GONE);
		}

		((TextView) findViewById(Utils.getResourceIdentifier(getContext(), "dialog_message", "id"))).setText(mensaje);

		btnOk = (Button) findViewById(Utils.getResourceIdentifier(getContext(), "ok", "id"));
		btnCerrar = (Button) findViewById(Utils.getResourceIdentifier(getContext(), "cancel", "id"));

		// Zero buttons hides both; one button hides cancel and shows ok with txtBtnOk; two buttons
		// shows both, with ok calling btn1Click and cancel calling btn2Click.
		switch (tipoDialog) {
			case TIPO_DIALOGO.SIN_BOTONES:
				btnOk.setVisibility(View.GONE);
				btnCerrar.setVisibility(View.GONE);
				break;

			case TIPO_DIALOGO.UN_BOTON:
				btnCerrar.setVisibility(View.GONE);
				btnOk.setText(txtBtnOk);
				btnOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						listeners.btn1Click();
					}
				});
				break;

			case TIPO_DIALOGO.DOS_BOTONES:
				btnOk.setText(txtBtnOk);
				btnOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						listeners.btn1Click();
					}
				});
				btnCerrar.setText(txtBtnCancel);
				btnCerrar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						listeners.btn2Click();
					}
				});
				break;

		}
	}

	/**
	 * Callbacks for the first (ok) and second (cancel) button; btn2Click is only reached in the
	 * two-button dialog.
	 */
	public interface OnCLick {
		void btn1Click();
		void btn2Click();
	}

	public interface TIPO_DIALOGO {
		int SIN_BOTONES = 0;
		int UN_BOTON = 1;
		int DOS_BOTONES = 2;
	}

	/**
	 * customdialog is passed to Dialog as the theme resource. If HTML conversion throws, the error
	 * is printed and the field stays null, which hides the title or leaves the message empty.
	 */
	public NotificationDialog(Context mContext, int customdialog, String tit, String msj) {
		super(mContext, customdialog);
		this.tipoDialog = TIPO_DIALOGO.SIN_BOTONES;

		try {
			this.titulo = Html.fromHtml(tit).toString();
		} catch (Exception e) {e.printStackTrace();}

		try {
			this.mensaje = Html.fromHtml(msj).toString();
		} catch (Exception e) {e.printStackTrace();}
	}

	public NotificationDialog(Context mContext, int customdialog, String tit, String msj, String txtBtn1) {
		super(mContext, customdialog);
		this.tipoDialog = TIPO_DIALOGO.UN_BOTON;

		try {
			this.titulo = Html.fromHtml(tit).toString();
		} catch (Exception e) {e.printStackTrace();}

		try {
			this.mensaje = Html.fromHtml(msj).toString();
		} catch (Exception e) {e.printStackTrace();}

		this.txtBtnOk = txtBtn1;
	}

	public NotificationDialog(Context mContext, int customdialog, String tit, String msj, String txtBtn1, String txtBtn2) {
		super(mContext, customdialog);
		this.tipoDialog = TIPO_DIALOGO.DOS_BOTONES;

		try {
			this.titulo = Html.fromHtml(tit).toString();
		} catch (Exception e) {e.printStackTrace();}

		try {
			this.mensaje = Html.fromHtml(msj).toString();
		} catch (Exception e) {e.printStackTrace();}

		this.txtBtnOk = txtBtn1;
		this.txtBtnCancel = txtBtn2;
	}

}
