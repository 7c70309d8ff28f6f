/*
 * Offers three ways into a world of the given gamemode: create a new character, play with no
 * character, or cancel back to the parent screen. init stacks a title, a message and three buttons
 * in one vertical layout, which repositionElements centres. Creating a character chains a name
 * screen into a skin screen, and only the skin screen's result creates the character, makes it
 * active and runs onContinue. Playing without a character clears the active one first, and
 * cancelling runs nothing.
 */
package com.daltelio.parallel.client.screen;

import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterGamemode;
import com.daltelio.parallel.character.CharacterMeta;
import com.daltelio.parallel.client.CharacterSkins;

import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Asks how to enter a world: with a new character for the world's gamemode,
 * or without a character.
 */
public class NewWorldCharacterScreen extends Screen {
    private final Screen parent;
    private final CharacterGamemode world;
    private final Runnable onContinue;
    /**
     * One layout holds every widget, and repositionElements reads its size to centre it.
     */
    private final LinearLayout layout = LinearLayout.vertical().spacing(8);

    public NewWorldCharacterScreen(Screen parent, CharacterGamemode world, Runnable onContinue) {
        super(Component.translatable("parallel.newworld.title"));
        this.parent = parent;
        this.world = world;
        this.onContinue = onContinue;
    }

    @Override
    protected void init() {
        layout.defaultCellSetting().alignHorizontallyCenter();
        layout.addChild(new StringWidget(title, font));

        Component worldName = Component.translatable(world.translationKey());
        // When the active character id resolves to a stored character, the message names that
        // character, its gamemode and the world's gamemode; an empty active id, or one with no
        // stored character, falls back to the plain message.
        Component message = ParallelPlayers.activeCharacter().get()
                .flatMap(id -> ParallelPlayers.characters().get(id))
                .map(character -> Component.translatable(
                        "parallel.newworld.mismatch",
                        character.name(),
                        Component.translatable(character.gamemode().translationKey()),
                        worldName
                ))
                .orElseGet(() -> Component.translatable("parallel.newworld.message", worldName));

        layout.addChild(new MultiLineTextWidget(message, font)
                .setMaxWidth(width - 50)
                .setMaxRows(10)
                .setCentered(true));

        LinearLayout buttons = layout.addChild(LinearLayout.vertical().spacing(4));
        buttons.defaultCellSetting().paddingTop(8).alignHorizontallyCenter();
        buttons.addChild(Button.builder(
                Component.translatable("parallel.newworld.create", worldName),
                button -> this.createCharacter()
        ).width(200).build());
        buttons.addChild(Button.builder(
                Component.translatable("parallel.newworld.without"),
                button -> this.playWithoutCharacter()
        ).width(200).build());
        buttons.addChild(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
                .width(200)
                .build());

        // Layout children are only positioned by the layout, so each one is registered here to be
        // drawn and to take clicks.
        layout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        // Arranging first gives the layout its real width, which the centring below depends on;
        // the top edge sits a quarter of the way down the screen.
        layout.arrangeElements();
        layout.setPosition((width - layout.getWidth()) / 2, height / 4);
    }

    @Override
    public void onClose() {
        // Going back this way never runs onContinue, so the world is not entered.
        minecraft.gui.setScreen(parent);
    }

    private void createCharacter() {
        Component title = Component.translatable("parallel.characters.name.new");
        // The name field starts empty, and both the name and skin screens get this screen as their
        // parent.
        minecraft.gui.setScreen(new CharacterNameScreen(this, title, "", CommonComponents.GUI_CONTINUE, false, (name, gamemode) -> {
            Supplier<PlayerSkin> account = minecraft.getSkinManager().createLookup(minecraft.getGameProfile(), false);
            minecraft.gui.setScreen(new CharacterSkinScreen(this, name, null, account, result -> {
                // The character is always created in this screen's world gamemode; its entry in
                // CharacterSkins is invalidated and it becomes active before onContinue enters the
                // world.
                CharacterMeta created = ParallelPlayers.characters().create(name, world, result.skin(), result.image());
                CharacterSkins.invalidate(created.id());
                ParallelPlayers.activeCharacter().set(created.id());
                onContinue.run();
            }));
        }));
    }

    /**
     * Clears the active character and enters the world without one.
     */
    private void playWithoutCharacter() {
        ParallelPlayers.activeCharacter().clear();
        onContinue.run();
    }
}
