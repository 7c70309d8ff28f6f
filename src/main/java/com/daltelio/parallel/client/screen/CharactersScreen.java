package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterLoadout;
import com.daltelio.parallel.character.CharacterMeta;
import com.daltelio.parallel.character.CharacterStorage;
import com.daltelio.parallel.client.CharacterSkins;

import java.io.IOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/// The character roster: a list of [CharacterEntry] right of center and the highlighted character's doll
/// to its left. A double click - or `enter` on the highlighted row - activates a character; the buttons
/// along the bottom handle everything else. Also opened as a pick-one dialog for a world (see
/// [WorldRequirement]).
public class CharactersScreen extends Screen {
    /// Tints of a character row (argb).
    private static final int ACTIVE_COLOR = 0xFF55FF55;
    private static final int SUBTEXT_COLOR = 0xFF808080;
    private static final int PLAYTIME_COLOR = 0xFF555555;
    /**
     * The icon is 9 px square with a 3 px gap before the row, so rows need a 12 px gutter (see
     * CharacterList#leftGutter).
     */
    private static final int GAMEMODE_ICON_SIZE = 9;
    private static final int GAMEMODE_ICON_GAP = 3;
    private final Screen parent;
    /**
     * Header of 38 px holds the title and the status line; footer of 60 px holds two rows of three
     * buttons.
     */
    private final HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this, 38, 60);
    private CharacterList list;
    private StringWidget statusLine;
    /// The highlighted character's doll, mirroring the list; [#dollCharacter] tracks whose loadout is
    /// on the doll so each switch can animate.
    private CharacterDollWidget doll;
    private Supplier<PlayerSkin> accountSkin;
    private @Nullable UUID dollCharacter;
    private Button selectButton;
    private Button renameButton;
    private Button deleteButton;
    private Button skinButton;
    /// The highlighted entry's id, or null for nothing. Rows are rebuilt on [#refresh]; remembering the
    /// id lets the highlight follow the same row into the new list.
    private @Nullable UUID selectedId;
    /// Sentinel id of the Account row, which is no character at all. See
    /// [CharacterEntry#id]/[CharacterEntry#name].
    private static final UUID ACCOUNT_ID = new UUID(0L, 0L);
    /// What world the screen was opened for, or null for a free roster browse. With a world the screen
    /// is a dialog: Select makes the highlighted row active and continues into the world, Back cancels,
    /// and rows that cannot join it stay in the list but dimmed and unselectable. Without one the roster
    /// edits freely.
    private final @Nullable WorldRequirement requirement;

    /// Why the screen is a world dialog: the world it was opened for and what continues once a character
    /// is chosen or the dialog is cancelled.
    public record WorldRequirement(CharacterGamemode world, Runnable onChosen, Runnable onCancel) {
    }

    /// Opens the screen as a free roster browse, back to [parent].
    public CharactersScreen(final Screen parent) {
        this(parent, null);
    }

    /// Opens the screen, as a roster browse when [requirement] is null and as a for-world dialog otherwise
    /// (see [WorldRequirement]).
    public CharactersScreen(final Screen parent, final @Nullable WorldRequirement requirement) {
        super(Component.translatable("parallel.characters.title"));
        this.parent = parent;
        this.requirement = requirement;
    }

    /**
     * Runs when the screen is first shown; showing it again or resizing only repositions the
     * widgets. selectedId is a field and survives, which carries the highlight across.
     */
    @Override
    protected void init() {
        final var header = layout.addToHeader(LinearLayout.vertical().spacing(4));
        header.defaultCellSetting().alignHorizontallyCenter();
        header.addChild(new StringWidget(title, font));
        statusLine = header.addChild(new StringWidget(Component.empty(), font));

        // Sized to the content area here; DollPanelLayout#place in #repositionElements sets where
        // the rows start.
        list = addRenderableWidget(new CharacterList(minecraft, width, layout.getContentHeight(), layout.getHeaderHeight()));

        // One account skin lookup, shared by the Account row and used as the fallback inside each
        // character's skin.
        accountSkin = minecraft.getSkinManager().createLookup(minecraft.getGameProfile(), false);
        doll = addRenderableWidget(new CharacterDollWidget(40, 40, minecraft, accountSkin));
        // Reset with the new doll, so its first loadout appears without the landing animation.
        dollCharacter = null;

        final var footer = layout.addToFooter(new GridLayout().columnSpacing(8).rowSpacing(4));
        footer.defaultCellSetting().alignHorizontallyCenter();
        // Three columns, so the six buttons form two rows: Rename, New, Skin over Select, Delete,
        // Back.
        final var row = footer.createRowHelper(3);
        renameButton = row.addChild(Button.builder(Component.translatable("parallel.characters.rename"), b -> renameCharacter())
                .width(98).build());
        row.addChild(Button.builder(Component.translatable("parallel.characters.new"), b -> createCharacter())
                .width(98).build());
        skinButton = row.addChild(Button.builder(Component.translatable("parallel.characters.skin"), b -> editSkin())
                .width(98).build());
        selectButton = row.addChild(Button.builder(Component.translatable("parallel.characters.select"), b -> selectHighlighted())
                .width(98).build());
        deleteButton = row.addChild(Button.builder(Component.translatable("parallel.characters.delete"), b -> deleteCharacter())
                .width(98).build());
        row.addChild(Button.builder(CommonComponents.GUI_BACK, b -> onClose())
                .width(98).build());

        // The list and the doll were added directly, since they are not in the layout.
        layout.visitWidgets(this::addRenderableWidget);
        repositionElements();

        // Only a null selectedId picks a default: the active character, or the Account row when
        // none is active. Otherwise the user's highlight is kept.
        if (selectedId == null) selectedId = ParallelPlayers.activeCharacter().get().orElse(ACCOUNT_ID);
        refresh();
    }

    @Override
    protected void repositionElements() {
        layout.arrangeElements();
        // The list and doll stay null until init assigns them, so an earlier call only arranges
        // header and footer.
        if (list != null && doll != null) DollPanelLayout.place(width, layout, list, doll);
    }

    /// Draws the screen, then the highlighted character's name centered below the doll.
    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTicks) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        final var selected = list.getSelected();
        // Drawn after super so it sits over the widgets, 4 px under the doll, inside the 14 px
        // band DollPanelLayout keeps free.
        if (selected != null) graphics.centeredText(font, selected.name(), doll.getX() + doll.getWidth() / 2,
                doll.getBottom() + 4, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        // In the dialog the cancel callback decides what comes next; the parent is not reopened.
        if (requirement != null) requirement.onCancel().run();
        else minecraft.gui.setScreen(parent);
    }

    private void refresh() {
        final var active = ParallelPlayers.activeCharacter().get();
        final var entries = new ArrayList<CharacterEntry>();
        // The Account row always comes first and is marked active exactly when no character is.
        entries.add(new CharacterEntry(null, active.isEmpty()));
        ParallelPlayers.characters().list().forEach(meta -> entries.add(new CharacterEntry(meta, active.filter(meta.id()::equals).isPresent())));
        list.replaceEntries(entries);
        // Restores the highlight by id. If the id is gone or its row is disabled, nothing is
        // highlighted, and updateButtons then clears selectedId.
        if (selectedId != null) list.children().stream().filter(e -> e.id().equals(selectedId)).findFirst().ifPresent(list::setSelected);
        updateButtons();
    }

    private void updateStatusLine() {
        if (requirement != null) {
            // In the for-world dialog the status line names the world's gamemode.
            statusLine.setMessage(Component.translatable("parallel.characters.choose_for_world",
                    Component.translatable(requirement.world().translationKey()))
                    .withStyle(ChatFormatting.YELLOW));
            layout.arrangeElements();
            return;
        }
        final var active = ParallelPlayers.activeCharacter().get()
                .flatMap(id -> ParallelPlayers.characters().get(id));
        // Falls back to the account name when nothing is active or the active id no longer
        // resolves to a character.
        final var name = active.map(CharacterMeta::name).orElseGet(this::accountName);
        statusLine.setMessage(Component.translatable("parallel.characters.playing_as", name).withStyle(ChatFormatting.GRAY));
        layout.arrangeElements();
    }

    private void updateButtons() {
        updateStatusLine();
        final var entry = list.getSelected();
        final var id = entry == null ? null : entry.id();
        // selectedId always mirrors the current highlight, so the next refresh restores exactly
        // this row.
        selectedId = id;
        // No highlight means nothing to show on the doll.
        doll.visible = id != null;
        // A newly highlighted row loads its character's loadout onto the doll.
        if (entry != null && !entry.id().equals(dollCharacter)) {
            // The Account row carries no items, so it shows the empty loadout.
            doll.setLoadout(entry.meta == null
                    ? CharacterLoadout.EMPTY
                    : CharacterLoadout.read(ParallelPlayers.characters(), entry.id()));
            // The first loadout shows without the landing animation.
            if (dollCharacter != null) doll.playLanding();
        }
        // A null here also suppresses the landing animation on the next highlight.
        dollCharacter = id;
        final boolean character = entry != null && entry.meta != null;
        // Rows that cannot join the world never get highlighted (see CharacterList#setSelected).
        selectButton.active = entry != null && (requirement != null || !entry.active);
        renameButton.active = character;
        deleteButton.active = character;
        skinButton.active = character;
        // The Account row has no skin of its own, so its doll shows the account's.
        doll.setSkin(!character ? accountSkin : () -> CharacterSkins.resolve(entry.meta, accountSkin.get()));
    }

    private void selectHighlighted() {
        final var entry = list.getSelected();
        if (entry != null) activate(entry);
    }

    private void activate(final CharacterEntry entry) {
        // Disabled rows do nothing, whether reached by double click or enter.
        if (!entry.enabled) return;
        // The choice should stand whatever the list does next.
        selectedId = entry.id();
        if (requirement != null) {
            // Picked-for-world: enter with the chosen character, done.
            choose(entry.id());
        } else if (!entry.active) {
            // Activating the already active row in a free browse does nothing; otherwise refresh
            // moves the active marks.
            makeActive(entry.id());
            refresh();
        }
    }

    private static void makeActive(final UUID id) {
        // The Account sentinel is never stored as active; picking it clears the active character.
        if (ACCOUNT_ID.equals(id)) ParallelPlayers.activeCharacter().clear();
        else ParallelPlayers.activeCharacter().set(id);
    }

    private void choose(final UUID id) {
        makeActive(id);
        if (requirement != null) requirement.onChosen().run();
    }

    private void createCharacter() {
        final var nameTitle = Component.translatable("parallel.characters.name.new");
        // In the for-world dialog the world decides the gamemode, so the name screen does not ask.
        final boolean askGamemode = requirement == null;
        // Name first, then skin; the character is created once the skin step returns.
        minecraft.gui.setScreen(new CharacterNameScreen(this, nameTitle, "", CommonComponents.GUI_CONTINUE, askGamemode, (name, gamemode) ->
                minecraft.gui.setScreen(new CharacterSkinScreen(this, name, null, accountSkin, skin -> {
                    // The world's gamemode on a for-world dialog, otherwise the one picked on the name screen.
                    final var stamped = requirement != null ? requirement.world() : gamemode;
                    final var created = ParallelPlayers.characters().create(name, stamped, skin.skin(),
                            skin.image());
                    // Drops any cached skin for this id so the doll resolves the freshly chosen
                    // one.
                    CharacterSkins.invalidate(created.id());
                    if (requirement != null) {
                        // Enter with it, right away.
                        choose(created.id());
                        // No refresh here: the dialog's onChosen decides what is shown next.
                        return;
                    }
                    selectedId = created.id();
                    // A first character becomes the active one.
                    if (ParallelPlayers.characters().list().size() == 1) ParallelPlayers.activeCharacter().set(created.id());
                    refresh();
                }))));
    }

    /// Edits the highlighted character's skin. Not offered for the Account row.
    private void editSkin() {
        final var entry = list.getSelected();
        if (entry == null || entry.meta == null) return;
        final var meta = entry.meta;
        minecraft.gui.setScreen(new CharacterSkinScreen(this, meta.name(), meta, accountSkin, result -> {
            ParallelPlayers.characters().setSkin(meta.id(), result.skin(), result.image());
            // A re-skin must not keep showing the old one.
            CharacterSkins.invalidate(meta.id());
            refresh();
        }));
    }

    private void renameCharacter() {
        final var entry = list.getSelected();
        if (entry == null || entry.meta == null) return;
        final var id = entry.meta.id();
        minecraft.gui.setScreen(new CharacterNameScreen(this, Component.translatable("parallel.characters.name.rename"),
                entry.meta.name(), (name, gamemode) -> {
            ParallelPlayers.characters().rename(id, name);
            refresh();
        }));
    }

    private void deleteCharacter() {
        final var entry = list.getSelected();
        if (entry == null || entry.meta == null) return;
        final var id = entry.meta.id();
        minecraft.gui.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                // Cleared before deletion so the active id never points at a removed character.
                if (ParallelPlayers.activeCharacter().get().filter(id::equals).isPresent()) ParallelPlayers.activeCharacter().clear();
                ParallelPlayers.characters().delete(id);
                // Showing this screen again runs no init, so the default row is picked here: the
                // active character, or the Account row when none is active.
                selectedId = ParallelPlayers.activeCharacter().get().orElse(ACCOUNT_ID);
            }
            // Shown again whether the deletion was confirmed or cancelled.
            minecraft.gui.setScreen(this);
            refresh();
        }, Component.translatable("parallel.characters.delete.title"),
                Component.translatable("parallel.characters.delete.message", entry.meta.name()),
                Component.translatable("parallel.characters.delete"), CommonComponents.GUI_CANCEL));
    }

    private String accountName() {
        return minecraft.getUser().getName();
    }

    /// Sums the account profile's play time out of every world's stats.
    private long accountPlayTimeTicks() {
        // Runs for the Account row on every refresh, listing the whole saves folder each time.
        final var uuid = minecraft.getUser().getProfileId();
        final var statsName = uuid + ".json";
        try (final var saves = Files.list(minecraft.getLevelSource().getBaseDir())) {
            return saves.mapToLong(world -> CharacterStorage.playTimeTicks(world.resolve(LevelResource.PLAYER_STATS_DIR.id()).resolve(statsName))).sum();
        } catch (final IOException e) {
            // An unreadable saves folder counts as zero play time.
            return 0;
        }
    }

    private static final int DISABLED_COLOR = 0xFF555555;
    private static final int DISABLED_ICON_TINT = 0xFF606060;

    /// One roster row: a character, or the account itself when [#meta] is null, and whether it may
    /// enter the world this screen was opened for.
    private class CharacterEntry extends ObjectSelectionList.Entry<CharacterEntry> {
        final @Nullable CharacterMeta meta;
        final boolean active;
        final boolean enabled;
        final long playTimeTicks;

        CharacterEntry(final @Nullable CharacterMeta meta, final boolean active) {
            this.meta = meta;
            this.active = active;
            // Fixed at construction; rows are rebuilt on every refresh, so the figures are as
            // fresh as the last refresh.
            playTimeTicks = meta == null ? accountPlayTimeTicks() : ParallelPlayers.characters().playTimeTicks(meta.id());
            // Nothing to reject without a world; the Account row is never rejected, the rest ask
            // CharacterGamemode#canJoin.
            enabled = requirement == null || meta == null || meta.gamemode().canJoin(requirement.world());
        }

        @Override
        public Component getNarration() {
            return Component.literal(name());
        }

        private void playClick() {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1));
        }

        UUID id() {
            return meta == null ? ACCOUNT_ID : meta.id();
        }

        String name() {
            return meta == null ? accountName() : meta.name();
        }

        @Override
        public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
            if (doubleClick) {
                playClick();
                activate(this);
                return true;
            }
            // Single clicks are passed on as non-double, so the base class only highlights.
            return super.mouseClicked(event, false);
        }

        @Override
        public boolean keyPressed(final KeyEvent event) {
            // Enter on a focused row activates it, the same as a double click.
            if (event.isSelection()) {
                playClick();
                activate(this);
                return true;
            }
            return super.keyPressed(event);
        }

        /// The gamemode mark, left of the row, tinted gray on disabled rows, with the gamemode's name
        /// as tooltip.
        private void extractGamemodeIcon(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final CharacterGamemode gamemode) {
            // The icon sits in the list's left gutter, 3 + 9 = 12 px left of the row, vertically
            // centered on it.
            final int iconX = getX() - GAMEMODE_ICON_GAP - GAMEMODE_ICON_SIZE;
            final int iconY = getY() + (getHeight() - GAMEMODE_ICON_SIZE) / 2;
            final var sprite = Identifier.fromNamespaceAndPath(ParallelPlayers.MOD_ID, "gamemode/" + gamemode.id());
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, iconX, iconY, GAMEMODE_ICON_SIZE, GAMEMODE_ICON_SIZE, enabled ? 0xFFFFFFFF : DISABLED_ICON_TINT);
            // Half-open bounds, so the tooltip covers exactly the 9x9 icon.
            if (mouseX >= iconX && mouseX < iconX + GAMEMODE_ICON_SIZE && mouseY >= iconY && mouseY < iconY + GAMEMODE_ICON_SIZE) {
                graphics.setTooltipForNextFrame(Component.translatable(gamemode.translationKey()), mouseX, mouseY);
            }
        }

        @Override
        public void extractContent(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final boolean hovered, final float partialTick) {
            final int left = getContentX() + 4;
            // Three lines: name, subtext and play time.
            final int top = getContentY() + 2;
            // Rejected rows are drawn in grays, the icon too, through #extractGamemodeIcon.
            int nameX = left;
            // -1 is opaque white.
            graphics.text(font, name(), nameX, top, enabled ? -1 : DISABLED_COLOR);
            if (active) {
                // The active label follows the name after a 6 px gap.
                nameX += font.width(name()) + 6;
                final var activeLabel = Component.translatable("parallel.characters.active");
                graphics.text(font, activeLabel, nameX, top, ACTIVE_COLOR);
            }
            if (meta == null) {
                // The Account row is always enabled, so it needs no disabled tint.
                graphics.text(font, Component.translatable("parallel.characters.account"),
                        left, top + 12, SUBTEXT_COLOR);
                extractPlayTime(graphics, left, top + 22);
                return;
            }
            extractGamemodeIcon(graphics, mouseX, mouseY, meta.gamemode());
            final int subtextColor = enabled ? SUBTEXT_COLOR : DISABLED_COLOR;
            // The reason replaces the last-played line only when a world has rejected the row.
            if (!enabled && requirement != null) {
                final var reason = Component.translatable("parallel.characters.cannot_join",
                        Component.translatable(requirement.world().translationKey()));
                graphics.text(font, reason, left, top + 12, PLAYTIME_COLOR);
            } else {
                // lastPlayedAt is taken as epoch milliseconds and formatted in the default locale,
                // with a medium date and a short time.
                final var stamp = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(meta.lastPlayedAt()));
                graphics.text(font, Component.translatable("parallel.characters.last_played", stamp), left, top + 12, subtextColor);
            }
            extractPlayTime(graphics, left, top + 22);
        }

        private void extractPlayTime(final GuiGraphicsExtractor graphics, final int left, final int y) {
            graphics.text(font, Component.translatable("parallel.characters.playtime",
                    formatPlayTime(playTimeTicks)), left, y, PLAYTIME_COLOR);
        }
    }

    /// `3h 12m` while there is an hour to report, `14m` under it, and a translated short text below a
    /// minute.
    private static String formatPlayTime(final long ticks) {
        // 1200 ticks per minute.
        final long minutes = ticks / 1200;
        final long hours = minutes / 60;
        if (hours > 0) return hours + "h " + minutes % 60 + "m";
        if (minutes > 0) return minutes + "m";
        return Component.translatable("parallel.characters.playtime.short").getString();
    }

    /// The roster list; the Account entry is always its first row.
    private class CharacterList extends DollSideList<CharacterEntry> {
        CharacterList(final Minecraft minecraft, final int width, final int height, final int y) {
            // Rows are tall enough for three lines of text.
            super(minecraft, width, height, y, 40);
        }

        @Override
        int leftGutter() {
            // Room for the gamemode icon drawn left of each row (see #extractGamemodeIcon).
            return GAMEMODE_ICON_SIZE + GAMEMODE_ICON_GAP;
        }

        @Override
        public void setSelected(final @Nullable CharacterEntry entry) {
            // Rows that cannot join the requested world never take the highlight.
            if (entry != null && !entry.enabled) return;
            super.setSelected(entry);
            // Keeps the buttons, the doll and selectedId in step with every highlight change.
            updateButtons();
        }

        @Override
        public void extractWidgetRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
            super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
            // Only the Account row: say there are no characters yet.
            if (children().size() <= 1)
                graphics.centeredText(font, Component.translatable("parallel.characters.empty"),
                        rowsLeft + getRowWidth() / 2, getY() + getHeight() / 2 - 4, SUBTEXT_COLOR);
        }

    }
}
