// Stand-in for brigadier's CommandDispatcher, written for this mod's host; not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node now under the root, which is the earlier node when a same-named one was
        // merged; brigadier returns the newly built node.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        int[] furthest = {0};
        CommandNode<S> end = walk(root, new StringReader(input), context, furthest);
        // Runs the matched command directly; this stub has no redirects or forks, which
        // brigadier's execute follows.
        if (end != null) return end.getCommand().run(context);
        // as brigadier: input left over after a matched word is an incorrect argument
        boolean stray = furthest[0] > 0 && furthest[0] < input.length();
        throw new CommandSyntaxException(stray ? "Incorrect argument for command" : "Unknown or incomplete command, see below for error", input, furthest[0]);
    }

    // Depth first over usable children, literals before arguments; returns the node whose command ends the input.
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, CommandContext<S> context, int[] furthest) {
        for (int pass = 0; pass < 2; pass++) {
            for (CommandNode<S> child : node.getChildren()) {
                if ((child instanceof LiteralCommandNode) != (pass == 0) || !child.canUse(context.getSource())) continue;
                int start = reader.getCursor();
                try {
                    if (child.parse(reader, context) && (!reader.canRead() || reader.peek() == ' ')) {
                        furthest[0] = Math.max(furthest[0], reader.getCursor());
                        if (!reader.canRead() && child.getCommand() != null) return child;
                        if (reader.canRead(2)) {
                            reader.skip();
                            CommandNode<S> end = walk(child, reader, context, furthest);
                            if (end != null) return end;
                        }
                    }
                } catch (CommandSyntaxException e) {
                    // no match here
                }
                reader.setCursor(start);
                if (pass == 1) context.putArgument(child.getName(), null);
            }
        }
        return null;
    }
}
