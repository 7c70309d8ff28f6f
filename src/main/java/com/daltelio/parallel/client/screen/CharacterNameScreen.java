/*
 * Collects a character name in a popup, stripping disallowed characters as the user types and
 * enabling confirm only for a non-empty name that CharacterNames.problem accepts. Confirming an
 * unchanged name accepts it at once, while a changed name first goes to MojangNameCheck, whose
 * reply is handled on the client thread. While that check is pending, the checking flag makes
 * updateStatus do nothing, so the checking message and the disabled confirm button stay in place.
 * Accepting returns to the parent screen and then calls the callback with the name and, only when
 * askGamemode is set, the chosen gamemode.
 */
package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterNames;
import com.daltelio.parallel.client.MojangNameCheck;

import java.util.Optional;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** Name entry popup with validation, a Mojang name check and an optional gamemode choice. */
public class CharacterNameScreen extends Screen {
	private static final int ERROR_COLOR = 0xFFFF5555;
	private static final int HINT_COLOR = 0xFFA0A0A0;
	private final Screen parent;
	private final String initialName;
	private final Callback onConfirm;

	private final Component confirmLabel;
	private final boolean askGamemode;
	/**
	 * Starts as survival and changes only through the cycle button; it is passed on only when
	 * askGamemode is set.
	 */
	private CharacterGamemode gamemode = CharacterGamemode.SURVIVAL;

	private final LinearLayout layout = LinearLayout.vertical().spacing(8);
	private EditBox nameBox;
	private StringWidget status;
	private Button confirmButton;
	private boolean checking;

	public CharacterNameScreen(
			Screen parent,
			Component title,
			String initialName,
			Callback onConfirm
	) {
		// Uses the standard Done label and no gamemode button, so the callback always receives a
		// null gamemode.
		this(parent, title, initialName, CommonComponents.GUI_DONE, false, onConfirm);
	}

	public CharacterNameScreen(
			Screen parent,
			Component title,
			String initialName,
			Component confirmLabel,
			boolean askGamemode,
			Callback onConfirm
	) {
		super(title);
		this.confirmLabel = confirmLabel;
		this.askGamemode = askGamemode;
		this.parent = parent;
		this.initialName = initialName;
		this.onConfirm = onConfirm;
	}

	@Override
	protected void init() {
		this.layout.defaultCellSetting().alignHorizontallyCenter();

		this.layout.addChild(new StringWidget(this.title, this.font));

		this.nameBox = this.layout.addChild(new EditBox(
				this.font,
				200,
				20,
				Component.translatable("parallel.characters.name")
		));
		this.nameBox.setMaxLength(CharacterNames.MAX_LENGTH);
		// The initial value is set before the responder is attached, so it does not run
		// updateStatus while status and confirmButton are still null.
		this.nameBox.setValue(this.initialName);
		this.nameBox.setResponder(value -> {
			String allowed = CharacterNames.withoutDisallowedCharacters(value);
			// When filtering changed the text, the cleaned value is written back and the status
			// update for the rejected text is skipped.
			if (!allowed.equals(value)) {
				this.nameBox.setValue(allowed);
				return;
			}
			this.updateStatus();
		});

		this.status = this.layout.addChild(new StringWidget(
				200,
				9,
				Component.empty(),
				this.font
		).setMaxWidth(200));

		if (this.askGamemode) {
			this.layout.addChild(CycleButton.builder(
							(CharacterGamemode value) -> Component.translatable(value.translationKey()),
							this.gamemode
					)
					.withValues(CharacterGamemode.values())
					.withTooltip(value -> Tooltip.create(Component.translatable(value.descriptionKey()).append("\n\n").append(
							Component.translatable("parallel.gamemode.locked")
					)))
					.create(0, 0, 200, 20, Component.translatable("parallel.gamemode.label"), (button, value) -> this.gamemode = value));
		}

		LinearLayout buttons = this.layout.addChild(LinearLayout.horizontal().spacing(4));
		buttons.defaultCellSetting().paddingTop(8);

		buttons.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
				.width(98)
				.build());

		this.confirmButton = buttons.addChild(Button.builder(this.confirmLabel, button -> this.confirm())
				.width(98)
				.build());

		// Registers every widget added to the layout above, so it must come after the last
		// addChild.
		this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));

		this.updateStatus();
		this.repositionElements();
	}

	@Override
	protected void repositionElements() {
		this.layout.arrangeElements();
		// Centres the layout horizontally and puts its top a third of the way down; for example, a
		// 400-wide screen and a 200-wide layout give x = 100.
		this.layout.setPosition(
				(this.width - this.layout.getWidth()) / 2,
				this.height / 3
		);
	}

	@Override
	public boolean keyPressed(@NonNull KeyEvent event) {
		if (event.isConfirmation()) {
			// Enter is consumed even when confirm is disabled, so it never reaches the default key
			// handling.
			if (this.confirmButton.active) {
				this.confirm();
			}
			return true;
		}

		return super.keyPressed(event);
	}

	@Override
	protected void setInitialFocus() {
		this.setInitialFocus(this.nameBox);
	}

	private void updateStatus() {
		// Keeps the checking message and disabled button until the pending name check finishes.
		if (this.checking) {
			return;
		}

		String name = this.nameBox.getValue();
		// An empty name shows no error, but the last line still keeps confirm disabled.
		Optional<CharacterNames.Problem> problem = name.isEmpty()
				? Optional.empty()
				: CharacterNames.problem(name);

		// Every problem message gets the minimum and maximum length as arguments; the maximum is
		// also the box's maximum length.
		this.showStatus(
				problem.map(value -> Component.translatable(
						value.translationKey(),
						CharacterNames.MIN_LENGTH,
						CharacterNames.MAX_LENGTH
				)).orElse(Component.empty()),
				ERROR_COLOR
		);
		this.confirmButton.active = !name.isEmpty() && problem.isEmpty();
	}

	private void showStatus(Component message, int color) {
		// Colours a copy, so the component passed in is left as it was.
		this.status.setMessage(message.copy().withColor(color));
		this.repositionElements();
	}

	private void confirm() {
		String name = this.nameBox.getValue();
		// Validates again before any network call, because confirm can be reached from the
		// keyboard as well as the button.
		if (CharacterNames.problem(name).isPresent()) {
			return;
		}

		// An unchanged name skips the online check.
		if (name.equals(this.initialName)) {
			this.accept(name);
			return;
		}

		this.checking = true;
		this.confirmButton.active = false;
		this.showStatus(Component.translatable("parallel.characters.name.checking"), HINT_COLOR);

		// Passing the Minecraft instance as the executor runs the reply on the client thread,
		// where widgets and screens may be touched.
		MojangNameCheck.check(name).thenAcceptAsync(result -> {
			this.checking = false;
			// If the screen was closed or the text changed while waiting, the result is dropped
			// and the status is recomputed for the current text.
			if (this.minecraft.gui.screen() != this || !name.equals(this.nameBox.getValue())) {
				this.updateStatus();
				return;
			}

			if (result == MojangNameCheck.Result.NOT_ALLOWED) {
				this.showStatus(Component.translatable("parallel.characters.name.not_allowed"), ERROR_COLOR);
				return;
			}

			// Every result other than NOT_ALLOWED accepts the name.
			this.accept(name);
		}, this.minecraft);
	}

	private void accept(String name) {
		// The parent is restored before the callback, so a screen the callback opens is not
		// replaced by it.
		this.minecraft.gui.setScreen(this.parent);
		this.onConfirm.accept(name, this.askGamemode ? this.gamemode : null);
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}

	@FunctionalInterface
	public interface Callback {
		void accept(String name, @Nullable CharacterGamemode gamemode);
	}
}
