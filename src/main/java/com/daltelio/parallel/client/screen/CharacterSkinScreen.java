/*
 * Lets the user choose a character's skin from a preset list, the account skin, or a PNG imported
 * through a file dialog or by dropping a file, with a doll preview and a slim/wide toggle. The
 * selection is held in the mutable choice and imported fields, and previewSkin reads them each
 * time the doll asks for a skin. syncList selects the list row matching the choice while the
 * syncing flag is set, so PresetList.setSelected does not mistake that for a user pick. update
 * refreshes the button states and the header status line after each change. finish returns to the
 * parent before handing a Result to the callback, with image bytes only for a custom skin.
 */
package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterLoadout;
import com.daltelio.parallel.character.CharacterMeta;
import com.daltelio.parallel.character.CharacterSkin;
import com.daltelio.parallel.client.CharacterSkins;
import com.daltelio.parallel.client.SkinFileDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/** Character-scoped doll editor for preset, account, and imported skins. */
public class CharacterSkinScreen extends Screen {
	/**
	 * Together with the spacing, this width decides the width of both footer rows.
	 */
	private static final int FOOTER_BUTTON_WIDTH = 98;
	private static final int FOOTER_SPACING = 8;

	/** Result passed to the callback after the user clicks done. */
	public record Result(CharacterSkin skin, byte @Nullable [] image) {
	}

	private final Screen parent;
	private final @Nullable CharacterMeta existing;
	private final Supplier<PlayerSkin> accountSkin;
	private final Consumer<Result> onDone;
	/**
	 * Reserves 38 pixels for the header and 60 for the two footer rows.
	 */
	private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 38, 60);
	private CharacterSkin choice;
	/**
	 * Raw bytes of the last import that passed CharacterSkins.loadDraft; they are cleared when a
	 * preset or the account skin is chosen.
	 */
	private byte @Nullable [] imported;
	private Component status = Component.empty();
	/**
	 * True only inside syncList, telling PresetList.setSelected to leave the choice unchanged.
	 */
	private boolean syncing;

	private PresetList list;
	private CharacterDollWidget doll;
	private StringWidget statusLine;
	private Button modelButton;
	private Button accountButton;

	public CharacterSkinScreen(
			Screen parent,
			String characterName,
			@Nullable CharacterMeta existing,
			Supplier<PlayerSkin> accountSkin,
			Consumer<Result> onDone
	) {
		super(Component.translatable("parallel.skin.title", characterName));
		this.parent = parent;
		this.existing = existing;
		this.accountSkin = accountSkin;
		this.onDone = onDone;
		// A new character starts on the account skin.
		this.choice = existing != null ? existing.skinChoice() : CharacterSkin.ACCOUNT;
	}

	@Override
	protected void init() {
		LinearLayout header = this.layout.addToHeader(LinearLayout.vertical().spacing(4));
		header.defaultCellSetting().alignHorizontallyCenter();
		header.addChild(new StringWidget(this.title, this.font));
		this.statusLine = header.addChild(new StringWidget(Component.empty(), this.font));
		this.list = this.addRenderableWidget(new PresetList(
				this.minecraft,
				this.width,
				this.layout.getContentHeight(),
				this.layout.getHeaderHeight()
		));
		// The doll pulls its skin through previewSkin each time, so changes to choice or imported
		// show up without rebuilding it.
		this.doll = this.addRenderableWidget(new CharacterDollWidget(
				40,
				40,
				this.minecraft,
				this::previewSkin
		));
		// Only an existing character has a saved loadout to dress the doll with.
		if (this.existing != null) {
			this.doll.setLoadout(CharacterLoadout.read(
					ParallelPlayers.characters(),
					this.existing.id()
			));
		}

		LinearLayout footer = this.layout.addToFooter(LinearLayout.vertical().spacing(4));
		footer.defaultCellSetting().alignHorizontallyCenter();

		LinearLayout top = footer.addChild(LinearLayout.horizontal().spacing(FOOTER_SPACING));
		top.addChild(Button.builder(
						Component.translatable("parallel.skin.import"),
						button -> this.chooseFile()
				)
				.width(FOOTER_BUTTON_WIDTH)
				.build());
		this.modelButton = top.addChild(Button.builder(Component.empty(), button -> this.toggleModel())
				.width(FOOTER_BUTTON_WIDTH)
				.build());
		this.accountButton = top.addChild(Button.builder(
						Component.translatable("parallel.skin.account"),
						button -> this.useAccountSkin()
				)
				.width(FOOTER_BUTTON_WIDTH)
				.build());

		// 98 * 3 + 8 * 2 = 310, and halfWidth = (310 - 8) / 2 = 151, so the two bottom buttons and
		// their gap also span 310 and line up with the top row.
		int topRowWidth = (FOOTER_BUTTON_WIDTH * 3) + (FOOTER_SPACING * 2);
		int halfWidth = (topRowWidth - FOOTER_SPACING) / 2;
		LinearLayout bottom = footer.addChild(LinearLayout.horizontal().spacing(FOOTER_SPACING));
		bottom.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
				.width(halfWidth)
				.build());
		bottom.addChild(Button.builder(CommonComponents.GUI_DONE, button -> this.finish())
				.width(halfWidth)
				.build());

		// Registers the header and footer widgets; the list and the doll were registered directly
		// above.
		this.layout.visitWidgets(widget -> this.addRenderableWidget(widget));
		this.repositionElements();
		this.syncList();
		this.update();
	}

	@Override
	protected void repositionElements() {
		this.layout.arrangeElements();
		// Skips side-panel placement until init has created both the list and the doll.
		if (this.list == null || this.doll == null) {
			return;
		}

		DollPanelLayout.place(this.width, this.layout, this.list, this.doll);
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public void onFilesDrop(@NonNull List<Path> files) {
		// Takes the first dropped file whose name ends in .png in any letter case and ignores the
		// rest.
		files.stream()
				.filter(file -> file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
				.findFirst()
				.ifPresent(this::importFile);
	}

	private PlayerSkin previewSkin() {
		PlayerSkin account = this.accountSkin.get();
		// Order of preference: a preset, then a fresh import, then the character's saved custom
		// skin, and finally the account skin, which is also used when a draft cannot be built.
		if (this.choice.isPreset()) {
			return CharacterSkins.preset(this.choice, account);
		}
		if (this.choice.isCustom()) {
			if (this.imported != null) {
				PlayerSkin draft = CharacterSkins.draft(this.choice.slim(), account);
				if (draft != null) {
					return draft;
				}
			} else if (this.existing != null) {
				return CharacterSkins.resolve(this.existing.withSkin(this.choice), account);
			}
		}
		return account;
	}

	private void chooseFile() {
		SkinFileDialog.open(this::importFile);
	}

	private void importFile(Path file) {
		try {
			// The size limit is checked before reading, so larger files are never loaded into
			// memory.
			if (Files.size(file) > CharacterSkin.MAX_IMAGE_SIZE) {
				this.status = Component.translatable("parallel.skin.error.too_large")
						.withStyle(ChatFormatting.RED);
				this.update();
				return;
			}

			byte[] bytes = Files.readAllBytes(file);
			Optional<MutableComponent> problem = CharacterSkins.loadDraft(bytes);
			if (problem.isPresent()) {
				this.status = problem.get().withStyle(ChatFormatting.RED);
			} else {
				this.imported = bytes;
				// A valid import switches to the custom skin but keeps the current slim setting.
				this.choice = new CharacterSkin(CharacterSkin.CUSTOM, this.choice.slim());
				this.status = Component.translatable("parallel.skin.imported", file.getFileName().toString())
						.withStyle(ChatFormatting.GREEN);
			}
		} catch (IOException ignored) {
			this.status = Component.translatable("parallel.skin.error.read").withStyle(ChatFormatting.RED);
		}
		// Brings the list selection back in line with whatever choice the import left.
		this.syncList();
		this.update();
	}

	private void toggleModel() {
		// Flips only the model, so an imported image and the preset name are kept.
		this.choice = this.choice.withSlim(!this.choice.slim());
		this.update();
	}

	private void useAccountSkin() {
		this.choice = CharacterSkin.ACCOUNT;
		// Discards any imported image and status message along with the custom or preset choice.
		this.imported = null;
		this.status = Component.empty();
		this.syncList();
		this.update();
	}

	private void finish() {
		// Bytes are sent only for a custom skin; they are null when a custom skin was kept without
		// a new import.
		Result result = new Result(this.choice, this.choice.isCustom() ? this.imported : null);
		// The parent is restored before the callback, so a screen the callback opens is not
		// replaced by it.
		this.minecraft.gui.setScreen(this.parent);
		this.onDone.accept(result);
	}

	private void syncList() {
		this.syncing = true;
		try {
			// Matches the row whose name equals the choice id; with no match, the selection is
			// cleared.
			PresetEntry match = this.list.children().stream()
					.filter(entry -> entry.name.equals(this.choice.id()))
					.findFirst()
					.orElse(null);
			this.list.setSelected(match);
		} finally {
			this.syncing = false;
		}
	}

	private void update() {
		boolean account = this.choice.isAccount();
		// The account skin has no model or reset option of its own, so both buttons are disabled
		// while it is chosen.
		this.modelButton.active = !account;
		this.accountButton.active = !account;
		this.modelButton.setMessage(Component.translatable(
				"parallel.skin.model",
				Component.translatable(this.choice.slim() ? "parallel.skin.model.slim" : "parallel.skin.model.wide")
		));

		// Shows the account hint only when there is no other status message to show.
		Component line = this.status.getString().isEmpty() && account
				? Component.translatable("parallel.skin.using_account").withStyle(ChatFormatting.GRAY)
				: this.status;
		this.statusLine.setMessage(line);
		// Rearranges the layout because the new status text and button label can change widths.
		this.layout.arrangeElements();
	}

	private class PresetList extends DollSideList<PresetEntry> {
		PresetList(final Minecraft minecraft, final int width, final int height, final int y) {
			// Each preset row is 20 pixels tall.
			super(minecraft, width, height, y, 20);
			for (String name : CharacterSkin.PRESETS) {
				this.addEntry(new PresetEntry(name));
			}
		}

		@Override
		public void setSelected(final @Nullable PresetEntry selected) {
			super.setSelected(selected);
			// Ignores programmatic selection from syncList and cleared selection; a real user pick
			// becomes the preset with the current slim setting and drops any import and status.
			if (CharacterSkinScreen.this.syncing || selected == null) {
				return;
			}
			CharacterSkinScreen.this.choice = new CharacterSkin(
					selected.name,
					CharacterSkinScreen.this.choice.slim()
			);
			CharacterSkinScreen.this.imported = null;
			CharacterSkinScreen.this.status = Component.empty();
			CharacterSkinScreen.this.update();
		}
	}

	private class PresetEntry extends ObjectSelectionList.Entry<PresetEntry> {
		final String name;

		PresetEntry(final String name) {
			this.name = name;
		}

		private String label() {
			// Capitalises only the first character for display; a name such as abc becomes Abc.
			return this.name.substring(0, 1).toUpperCase(Locale.ROOT)
					+ this.name.substring(1);
		}

		@Override
		public @NonNull Component getNarration() {
			return Component.literal(this.label());
		}

		@Override
		public void extractContent(
				final @NonNull GuiGraphicsExtractor graphics,
				final int mouseX,
				final int mouseY,
				final boolean hovered,
				final float partialTick
		) {
			// Draws the label 4 pixels in from the row's left edge and 5 pixels down, in opaque
			// white.
			graphics.text(
					CharacterSkinScreen.this.font,
					this.label(),
					this.getContentX() + 4,
					this.getContentY() + 5,
					0xFFFFFFFF
			);
		}
	}
}
